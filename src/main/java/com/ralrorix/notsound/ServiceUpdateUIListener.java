/*
 * Callback that the service's handler uses to tell the open screen whether the service is active.
 */
package com.ralrorix.notsound;

public interface ServiceUpdateUIListener {
	public void update(boolean activo);
}
