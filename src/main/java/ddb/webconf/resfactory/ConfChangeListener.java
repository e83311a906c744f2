/*
 * Callback that is handed the configuration object when a change is reported.
 */
package ddb.webconf.resfactory;

import ddb.webconf.resource.conf.IConfigure;

public interface ConfChangeListener {
	void changed(IConfigure conf);
}
