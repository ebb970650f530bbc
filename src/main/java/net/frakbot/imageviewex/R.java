package net.frakbot.imageviewex;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class styleable {
		/**
		 * Attributes that can be used with a ImageViewEx.
		 * @see #ImageViewEx_adjustViewBounds
		 * @see #ImageViewEx_emptyDrawable
		 * @see #ImageViewEx_fillDirection
		 */
		public static final int[] ImageViewEx = {
			0x7f010079, 0x7f01007a, 0x7f01007b
		};
		public static final int ImageViewEx_adjustViewBounds = 0;
		public static final int ImageViewEx_emptyDrawable = 1;
		public static final int ImageViewEx_fillDirection = 2;
	};
}
