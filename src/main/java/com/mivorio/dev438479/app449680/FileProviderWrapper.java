package com.mivorio.dev438479.app449680;

import android.support.v4.content.FileProvider;

/**
 * A wrapper class for {@link android.support.v4.content.FileProvider}.
 */
public class FileProviderWrapper extends FileProvider
{
}
