package com.telvevio.sdk;

public final class R {
	public static final class style {

		public static final int innerpush_theme = 0x7f0f0227;

		private style() {
		}
	}

	private R() {
	}
}
