package com.garralin.sbh.tool.lists;

public final class R {
	public static final class style {
		public static final int AppBaseTheme = 0x7f0e0005;

		public static final int AppTheme = 0x7f0e0006;
	}

	public static final class string {
		public static final int app_name = 0x7f0d0078;

		public static final int hello_world = 0x7f0d0273;
	}

	public static final class menu {
		public static final int main = 0x7f0b0000;
	}

	public static final class layout {
		public static final int version_down_progress = 0x7f0a01c0;

		public static final int version_update_layout = 0x7f0a01c1;
	}

	public static final class id {
		public static final int action_settings = 0x7f080017;

		public static final int butt_version_update_cancel = 0x7f0800ea;

		public static final int butt_version_update_update = 0x7f0800eb;

		public static final int proBar_version_down_progress = 0x7f080358;

		public static final int tv_version_down_progress = 0x7f080615;

		public static final int tv_version_update_detail = 0x7f080616;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f07020f;

		public static final int ic_float_back = 0x7f070206;

		public static final int linear = 0x7f0702fe;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f06004a;

		public static final int activity_vertical_margin = 0x7f06004b;
	}
}
