package com.mivorio.dev438479.app449680;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {

	@Override
	public final void a(f_2 builder) {
		// Prefers 32-bit ARGB_8888 decoding, giving full color and alpha per pixel.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
