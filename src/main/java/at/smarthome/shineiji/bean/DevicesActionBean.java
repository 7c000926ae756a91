/*
 * Describes one selectable device action (a command key plus its display text) and, from the key,
 * decides whether a number is needed and how it is titled, bounded, stepped and checked. Every
 * value-related method matches commnad against the same ten-entry needValueArray, so each index (0
 * brightness through 9 color_brightness) maps to the same command in all of them. tempType and
 * childType choose between alternative ranges for temperature and child_lock. Commands not in the
 * array get fallback results: no value needed, an empty range string, step 2, range {0, 100}, and
 * every number invalid.
 */
package at.smarthome.shineiji.bean;

import android.text.TextUtils;

import at.smarthome.base.BaseApplication;
import at.smarthome.shineiji.R;

public class DevicesActionBean
{
	/**
	 * Key compared against needValueArray; it drives every range, step and hint decision, and may
	 * be null, in which case no entry matches.
	 */
	private String commnad;
	private String showCommand;
	/**
	 * 用于选择温度的取值范围
	 */
	private int tempType;
	/**
	 * Only read for child_lock: 1 gives range 0~1, any other value gives 0~3.
	 */
	private int childType;

	/**
	 * 判断是否需要提示目前所支持的指令
	 */
	public boolean isNeedShowHint() {
		// True only for child_lock (index 5) and mode_menu (index 8).
		return needValueArray[5].equals(commnad) || needValueArray[8].equals(commnad);
	}

	/**
	 * Order matters because the other methods refer to entries by index; inserting or reordering
	 * entries changes which rules apply to which command.
	 */
	private String[] needValueArray = {"brightness", "volume", "temperature",
			"speed", "bathtub_water", "child_lock", "work_time_gear",
			"work_temp_gear", "mode_menu", "color_brightness"};

	/**
	 * 判断是否需要设置值
	 */
	public boolean isNeedValue() {
		// Linear scan with string equality; a null commnad never matches, so the result is false.
		boolean isNeedValue = false;
		for (String string : needValueArray) {
			if (string.equals(commnad)) {
				isNeedValue = true;
				break;
			}
		}
		return isNeedValue;
	}

	/**
	 * 获取合法的数字范围
	 */
	public String getValidNumberRange() {
		// Display text only; isValidNumber does the actual bounds checking, so both methods must
		// be edited together to stay consistent.
		String rangeString = "";
		if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad)) {
			rangeString = "1 ~ 100";
		} else if (needValueArray[1].equals(commnad)) {
			rangeString = "1 ~ 15";
		} else if (needValueArray[2].equals(commnad)) {
			// tempType defaults to 0 and has no setter, so only the four-argument constructor can
			// select the 1 or 2 range; anything else falls to 17 ~ 31.
			if (this.tempType == 1) {
				rangeString = "30 ~ 65";
			} else if (this.tempType == 2) {
				rangeString = "30 ~ 75";
			} else {
				rangeString = "17 ~ 31";
			}
		} else if (needValueArray[3].equals(commnad)) {
			rangeString = "1 ~ 100";
		} else if (needValueArray[4].equals(commnad)) {
			rangeString = "50~500";
		} else if (needValueArray[5].equals(commnad)) {
			if (childType == 1) {
				rangeString = "0~1";
			} else {
				rangeString = "0~3";
			}
		} else if (needValueArray[6].equals(commnad)) {
			rangeString = "1~36";
		} else if (needValueArray[7].equals(commnad)) {
			rangeString = "1~22";
		} else if (needValueArray[8].equals(commnad)) {
			rangeString = "1~8";
		}
		return rangeString;
	}

	/**
	 * Slider or adjust increment per command; commands outside the array keep the initial 2, e.g.
	 * bathtub_water gives 10 while an unknown key gives 2.
	 */
	public int getStep() {
		int step = 2;
		if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad)) {
			step = 5;
		} else if (needValueArray[1].equals(commnad)) {
			step = 2;
		} else if (needValueArray[2].equals(commnad)) {
			step = 2;
		} else if (needValueArray[3].equals(commnad)) {
			step = 5;
		} else if (needValueArray[4].equals(commnad)) {
			step = 10;
		} else if (needValueArray[5].equals(commnad)) {
			step = 1;
		} else if (needValueArray[6].equals(commnad)) {
			step = 2;
		} else if (needValueArray[7].equals(commnad)) {
			step = 2;
		} else if (needValueArray[8].equals(commnad)) {
			step = 1;
		}
		return step;
	}

	public DevicesActionBean() {
		super();
	}

	/**
	 * Leaves tempType and childType at 0, so temperature uses the 17 ~ 31 range and child_lock
	 * uses 0~3.
	 */
	public DevicesActionBean(String commnad, String showCommand) {
		super();
		this.commnad = commnad;
		this.showCommand = showCommand;
	}

	public DevicesActionBean(String commnad, String showCommand, int tempType, int childType) {
		super();
		this.commnad = commnad;
		this.showCommand = showCommand;
		this.tempType = tempType;
		this.childType = childType;
	}

	/**
	 * 获取数字提示的标题
	 */
	public String getValueHint() {
		// Fallback title for unmatched commands: the input_value string with any full-width colon
		// removed.
		String tempString = BaseApplication.getInstance().getResources().getString(R.string.input_value).replaceAll("：", "");
		if (needValueArray[0].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.brightness);
		} else if (needValueArray[1].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.volume);
		} else if (needValueArray[2].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.temp);
		} else if (needValueArray[3].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.speed);
		} else if (needValueArray[4].equals(commnad)) {
			// Keeps the text before the first hyphen; the resource must contain a hyphen, since
			// indexOf returns -1 otherwise and substring(0, -1) throws.
			tempString = BaseApplication.getInstance().getResources().getString(R.string.gas_wate_bathtub).substring(0, BaseApplication.getInstance().getResources().getString(R.string.gas_wate_bathtub).indexOf("-"));
		} else if (needValueArray[5].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.child_lock);
		} else if (needValueArray[6].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.steam_oven_time_dang);
		} else if (needValueArray[7].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.steam_oven_temp_dang);
		} else if (needValueArray[8].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.menu);
		} else if (needValueArray[9].equals(commnad)) {
			tempString = BaseApplication.getInstance().getResources().getString(R.string.color_temp_light);
		}
		return tempString;
	}

	public int[] getValidNumberRangeInt() {
		// Two-element array {min, max}; indexes 0 and 1 are overwritten per command, and unmatched
		// commands return {0, 100}.
		int[] rangeInt = {0, 100};
		if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad)) {
			rangeInt[0] = 1;
			rangeInt[1] = 99;
		} else if (needValueArray[1].equals(commnad)) {
			rangeInt[0] = 1;
			rangeInt[1] = 14;
		} else if (needValueArray[2].equals(commnad)) {
			if (this.tempType == 1) {
				rangeInt[0] = 30;
				rangeInt[1] = 35;
			} else if (this.tempType == 2) {
				rangeInt[0] = 30;
				rangeInt[1] = 45;
			} else {
				rangeInt[0] = 17;
				rangeInt[1] = 14;
			}
		} else if (needValueArray[3].equals(commnad)) {
			rangeInt[0] = 1;
			rangeInt[1] = 99;
		} else if (needValueArray[4].equals(commnad)) {
			rangeInt[0] = 50;
			rangeInt[1] = 450;
		} else if (needValueArray[5].equals(commnad)) {
			if (childType == 1) {
				rangeInt[0] = 0;
				rangeInt[1] = 1;
			} else {
				rangeInt[0] = 0;
				rangeInt[1] = 3;
			}
		} else if (needValueArray[6].equals(commnad)) {
			rangeInt[0] = 1;
			rangeInt[1] = 35;
		} else if (needValueArray[7].equals(commnad)) {
			rangeInt[0] = 1;
			rangeInt[1] = 21;
		} else if (needValueArray[8].equals(commnad)) {
			rangeInt[0] = 1;
			rangeInt[1] = 7;
		}
		return rangeInt;
	}

	/**
	 * 判断是否是合法的范围
	 */
	public boolean isValidNumber(int value) {
		// Inclusive bounds per command; e.g. volume with value 15 passes and 16 fails, and any
		// unmatched command returns false for every value.
		boolean isValid = false;
		if (needValueArray[0].equals(commnad) || needValueArray[9].equals(commnad)) {
			if (1 <= value && value <= 100) {
				isValid = true;
			}
		} else if (needValueArray[1].equals(commnad)) {
			if (1 <= value && value <= 15) {
				isValid = true;
			}
		} else if (needValueArray[2].equals(commnad)) {
			// Same tempType split as getValidNumberRange: e.g. tempType 2 accepts 30 through 75.
			if (tempType == 1) {
				if (30 <= value && value <= 65) {
					isValid = true;
				}
			} else if (tempType == 2) {
				if (30 <= value && value <= 75) {
					isValid = true;
				}
			} else {
				if (17 <= value && value <= 31) {
					isValid = true;
				}
			}

		} else if (needValueArray[3].equals(commnad)) {
			if (1 <= value && value <= 100) {
				isValid = true;
			}

		} else if (needValueArray[4].equals(commnad)) {
			if (50 <= value && value <= 500) {
				isValid = true;
			}

		} else if (needValueArray[5].equals(commnad)) {
			if (childType == 1) {
				if (0 <= value && value <= 1) {
					isValid = true;
				}
			} else {
				if (0 <= value && value <= 3) {
					isValid = true;
				}
			}

		} else if (needValueArray[6].equals(commnad)) {
			if (1 <= value && value <= 36) {
				isValid = true;
			}

		} else if (needValueArray[7].equals(commnad)) {
			if (1 <= value && value <= 22) {
				isValid = true;
			}

		} else if (needValueArray[8].equals(commnad)) {
			if (1 <= value && value <= 8) {
				isValid = true;
			}

		}
		return isValid;
	}

	/**
	 * @return the commnad
	 */
	public String getCommnad() {
		return commnad;
	}

	/**
	 * @param commnad the commnad to set
	 */
	public void setCommnad(String commnad) {
		this.commnad = commnad;
	}

	/**
	 * @return the showCommand
	 */
	public String getShowCommand() {
		return showCommand;
	}

	/**
	 * @param showCommand the showCommand to set
	 */
	public void setShowCommand(String showCommand) {
		this.showCommand = showCommand;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == null) {
			result = false;
		} else if (o == this) {
			result = true;
		} else {
			if (o instanceof DevicesActionBean) {
				DevicesActionBean temp = (DevicesActionBean) o;
				// Equality uses only commnad and showCommand, via null-tolerant TextUtils.equals;
				// tempType and childType are ignored, so beans differing only in those compare
				// equal.
				if (TextUtils.equals(temp.getCommnad(), commnad) && TextUtils.equals(temp.getShowCommand(), showCommand)) {
					result = true;
				}
			} else {
				// Object.equals here is identity, and o is not this at this point, so the result
				// is false.
				result = super.equals(o);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		// Omits tempType and childType.
		return "DevicesActionBean [commnad=" + commnad + ", showCommand="
				+ showCommand + "]";
	}

	/**
	 * childType can also be changed after construction, unlike tempType, which affects child_lock
	 * range and validity results.
	 */
	public int getChildType() {
		return childType;
	}

	public void setChildType(int childType) {
		this.childType = childType;
	}
}
