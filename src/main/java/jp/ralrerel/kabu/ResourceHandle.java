/*
 * Wraps one resource id, set by ImageLoader.createResourceHandle; reset does nothing.
 */
package jp.ralrerel.kabu;

class ResourceHandle {
	int resourceId;

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void reset() {
		
	}

}
