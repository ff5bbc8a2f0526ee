/*
 * Callback for picking a photo, given by its position index.
 */
package com.mivorio.dev438479.app449680;

public interface PhotoSelectListener
{
	void onPhotoSelected(int photoIndex);
}
