/*
 * Maps a numeric device type code to a device class string. Any code not listed gives an empty
 * string.
 */
package at.smarthome;

public class AT_DevUpTypeFinalManager {
    public static String getDevClass(int devupType) {
    	// An unknown code gives an empty string, not null, so callers can call equals on the
    	// result without a null check.
    	String type = "";
    	switch(devupType) {
    	// Several codes share one class: 0x12 to 0x14 give light, 0x15 and 0x23 give dimmer, and
    	// 0xB0 and 0xB7 give smartlock.
    	case 0x12:
    	case 0x13:
    	case 0x14:
    		type = "light";
    		break;
    	case 0x15:
    	case 0x23:
    		type = "dimmer";
    		break;
    	case 0x16:
    		type = "curtain";
    		break;
    	case 0x17:
    		type = "socket";
    		break;
    	case 0x18:
    		type = "thermostat";
    		break;
    	case 0x1A:
    		type = "panel";
    		break;
    	case 0x1B:  //信号重发器
    		type = "repeater";
    		break;
    	case 0x1C:
    		type = "rgb_light";
    		break;
    	case 0x1D: //有氧新风系统
    		type = "fresh_air_system";
    		break;
    	case 0x1E:
    		type = "valve_controller";
    		break;
    	case 0x20:
    		type = "zigbee_to_485";
    		break;
    	case 0x24:
    		type = "unlock_panel";
    		break;
		case 0x25:
			type = "color_dimmer";
			break;
    	case 0x3f:
    		type = "ir_dev";
    		break;
    	// Codes 0xa0 to 0xa7 form the sensor range, and each maps to its own sensor_ name.
    	case 0xa0:
    		type = "sensor_hw";
    		break;
    	case 0xa1:
    		type = "sensor_mc";
    		break;
    	case 0xa2:
    		type = "sensor_yw";
    		break;
    	case 0xa3:
    		type = "sensor_rq";
    		break;
    	case 0xa4:
    		type = "sensor_co";
    		break;
    	case 0xa5:
    		type = "sensor_ws";
    		break;
    	case 0xa6:
    		type = "sensor_sj";
    		break;
    	case 0xa7:
    		type = "sensor_sos";
    		break;
    	case 0xB0:
    	case 0xB7:
    		type = "smartlock";
    		break;
		case 0xB1:
			type = "dryingracks";
			break;
    	// Both 0xB5 and 0x16 give curtain, so going back from class to code does not give a single
    	// answer.
    	case 0xB5:
    		type = "curtain";
    		break;
    	case 0xB6:
    		type = "curtain_panel";
    		break;
    	// Hex letter case does not matter: 0xb3 and 0xB3 are the same value.
    	case 0xb3:
    		type = "smartlock_hl";//合力
    		break;
    	case 0xB4:
    		type = "smartlock_at";//智盾
    		break;
    	case 0xB9:
    		type = "smartlock_miwa";//MIWA 密码锁
    		break;
		case 0xE1:
			type = "gas_heater"; // 零冷水热水器
			break;
    	case 0xE2:
    		type = "electric_heater"; //电热水器
    		break;
    	case 0xE3:
    		type = "range_hood";
    		break;
    	case 0xE4:
    		type = "gas_stove"; //燃气灶
    		break;
		case 0xE5:
			type = "dishwasher";
			break;
		case 0xE6:
			type = "sterilizer";
			break;
		case 0xE7:
			type = "steam_oven";
			break;
		case 0xE8:
			type = "water_purifier";
			break;
    	}
    	return type;
    }
}
