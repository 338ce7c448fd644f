/*
 * Maps home-automation devices, services and stored menu indexes to Android drawable, color and
 * string resource ids, and turns device state into display text. Most methods switch on the
 * integer from AlytDevice.getDeviceType(); some also check getTypeName() or getModel(), and the
 * state-aware ones read the boolean state, watt, energy or temperature from the device's
 * DeviceData. A type code missing from a given switch takes that method's default, so a new code
 * needs a case in each method that should know it. Text comes from a Context, either
 * IoTimApplication.getContext() or one the caller passes in, and applyDeviceStyle writes color,
 * drawable and text straight into a TextView. Every member is static and the class keeps no state.
 */
package it.tellemex.dornero.icons;

import android.content.Context;
import android.widget.TextView;

import it.telecomitalia.iotim.R;
import it.tellemex.dornero.IoTimApplication;
import it.tellemex.dornero.model.iot.AlytDevice;
import it.tellemex.dornero.model.iot.DeviceData;
import it.tellemex.dornero.model.iot.ServiceType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds static lookups only; nothing is cached, so each call runs its switch again and re-reads
 * any string resource it needs.
 */
public class DeviceUi {

	/**
	 * This method returns the icon of the device, the icon depends of the device type.
	 * @param device - the device
	 * @return Drawable reference of the device
	 */
	public static int getDeviceIcon(AlytDevice device){
		// The starting value equals the default branch, so an unknown type code yields
		// ic_ov_sensor whether or not the switch matches.
		int returnValue = R.drawable.ic_ov_sensor;
		// The device must be non-null. Each case only assigns and then breaks, so groups never
		// fall into one another; a code listed in two groups would not compile, which keeps each
		// code in one group.
		switch (device.getDeviceType()) {
		// i device di tipo camera
		case 400: {
			// The null check comes first so a device without a model falls to the else branch. The
			// match ignores case, so "c1-lite" and "C1-LITE" both select ico_dev_c1lite.
			if(device.getModel() != null && device.getModel().equalsIgnoreCase("C1-Lite"))
				returnValue =  R.drawable.ico_dev_c1lite;
			else {
				returnValue = R.drawable.ico_dev_camc1;
			}
		}
			break;
		// Codes 401 to 403 share one drawable and, unlike 400, never look at the model.
		case 401:
		case 402:
		case 403: {
			returnValue = R.drawable.ico_dev_cam;
		}
			break;
		case 503:
		case 510:
		case 520:
		case 528: {
			returnValue = R.drawable.ico_dev_smartplug;
		}
			break;
		case 504:
		case 509:
		case 515:
		case 1002: {
			returnValue = R.drawable.ic_bell;
		}
			break;
		case 505:
		case 523:
		case 529: {
			returnValue = R.drawable.ico_dev_testina_temperatura;
		}
			break;
		// This group and 512, 519, 1003 and 1005 below return the same drawable, so moving a code
		// between the two blocks changes nothing here.
		case 507:
		case 525:
		case 530:
		case 531: {
			returnValue = R.drawable.ico_dev_switch;
		}
			break;
			//i device di tipo sensore temperatura
		case 508:
		case 524:
		case 1004: {
			returnValue = R.drawable.ico_dev_sensore_temperatura;
		}
			break;
		case 512:
		case 519:
		case 1003:
		case 1005: {
			returnValue = R.drawable.ico_dev_switch;
		}
			break;
		case 513:
		case 535: {
			returnValue = R.drawable.ico_dev_sensor_portafin;
		}
			break;
		case 514:
		case 521:
		case 527:
		case 1008: {
			returnValue = R.drawable.ic_dimmer;
		}
			break;
			//i device di tipo sensore allagamento
		case 516:
		case 1015: {
			returnValue = R.drawable.ico_dev_allagamento;
		}
			break;
		// 517 gets the same drawable as the 536 group below, while 543 gets ico_dev_motion
		// instead.
		case 517: {
			returnValue = R.drawable.ico_dev_movimento;
		}
			break;
			// i device di tipo sensore fumo
		case 518:
		case 1007:
		case 2007: {
			returnValue = R.drawable.ico_dev_fumo;
		}
			break;
			//Sirena
		case 534:
		case 540:
		case 1009: {
			returnValue = R.drawable.ico_dev_sirena;
		}
			break;
			//i device di tipo sensore di movimento
		case 536:
		case 1006:
		case 1014:
		case 2001: {
			returnValue = R.drawable.ico_dev_movimento;
		}
			break;
		case 543: {
			returnValue = R.drawable.ico_dev_motion;
		}
			break;
		case 555: {
			returnValue = R.drawable.ico_dev_tag;
		}
			break;
			//i device di tipo telecomando
		case 1010: {
			returnValue = R.drawable.ic_ov_remote;
		}
			break;
		// These four codes map to ic_malfunction here, in the big-icon method and in the
		// action-icon method alike.
		case 1011:
		case 1012:
		case 1013:
		case 2002: {
			returnValue = R.drawable.ic_malfunction;
		}
			break;
		// Here 10002 always gets ico_dev_netatmo; the big-icon method instead also checks the type
		// name.
		case 10002: {
			returnValue = R.drawable.ico_dev_netatmo;
		}
			break;
		default: {
			returnValue = R.drawable.ic_ov_sensor;
		}
			break;
		}
		return returnValue;
	}

	/**
	 * This method returns the big icon of the device, the icon depends of the device type.
	 * @param device -the device
	 * @return Drawable the drawable device
	 */
	public static int getDeviceBigIcon(AlytDevice device){
		// The fallback here is ic_ov_error, not ic_ov_sensor as in getDeviceIcon, so an unknown
		// code shows a different picture in the small and big views.
		int returnValue = R.drawable.ic_ov_error;
		switch (device.getDeviceType()) {
		case 400: {
			// Same null-safe, case-insensitive model test as in getDeviceIcon, picking the _big
			// variants.
			if(device.getModel() != null && device.getModel().equalsIgnoreCase("C1-Lite"))
				returnValue =  R.drawable.ico_dev_c1lite_big;
			else {
				returnValue = R.drawable.ico_dev_camc1_big;
			}
		}
			break;
		case 401:
		case 402:
		case 403: {
			returnValue = R.drawable.ico_dev_cam_big;
		}
			break;
		case 503:
		case 510:
		case 520:
		case 528: {
			returnValue = R.drawable.ico_dev_smartplug_big;
		}
			break;
		// Some groups, such as this one, the dimmer, the 1010 and the malfunction groups, return
		// the same drawable as the small-icon method because no _big resource is used for them.
		case 504:
		case 509:
		case 515:
		case 1002: {
			returnValue = R.drawable.ic_bell;
		}
			break;
		case 505:
		case 523:
		case 529: {
			returnValue = R.drawable.ico_dev_testina_temperatura_big;
		}
			break;
		case 507:
		case 525:
		case 530:
		case 531: {
			returnValue = R.drawable.ico_dev_switch_big;
		}
			break;
		case 508:
		case 524:
		case 1004: {
			returnValue = R.drawable.ico_dev_sensore_temperatura_big;
		}
			break;
		case 512:
		case 519:
		case 1003:
		case 1005: {
			returnValue = R.drawable.ico_dev_switch_big;
		}
			break;
		case 513:
		case 535: {
			returnValue = R.drawable.ico_dev_sensor_portafin_big;
		}
			break;
		case 514:
		case 521:
		case 527:
		case 1008: {
			returnValue = R.drawable.ic_dimmer;
		}
			break;
		case 516:
		case 1015: {
			returnValue = R.drawable.ico_dev_allagamento_big;
		}
			break;
		case 517: {
			returnValue = R.drawable.ico_dev_movimento_big;
		}
			break;
            //i device di tipo sensore fumo
		case 518:
		case 1007:
		case 2007: {
			returnValue = R.drawable.ico_dev_fumo_big;
		}
			break;
		case 534:
		case 540:
		case 1009: {
			returnValue = R.drawable.ico_dev_sirena_big;
		}
			break;
		case 536:
		case 1006:
		case 1014:
		case 2001: {
			returnValue = R.drawable.ico_dev_movimento_big;
		}
			break;
		case 543: {
			returnValue = R.drawable.ico_dev_motion_big;
		}
			break;
		case 555: {
			returnValue = R.drawable.ico_dev_tag_big;
		}
			break;
		case 1010: {
			returnValue = R.drawable.ic_ov_remote;
		}
			break;
		case 1011:
		case 1012:
		case 1013:
		case 2002: {
			returnValue = R.drawable.ic_malfunction;
		}
			break;
		case 10002: {
			// Calling equals on the literal keeps a null type name from throwing; null or any
			// other name gives ic_ov_sensor.
			if("termostatichead".equals(device.getTypeName()))
				returnValue = R.drawable.ico_dev_netatmo_big;
			else returnValue = R.drawable.ic_ov_sensor;
		}
			break;
		// Only reached for codes not listed above; the assignment repeats the initial value.
		default: {
			returnValue = R.drawable.ic_ov_error;
		}
			break;
		}
		return returnValue;
	}

	/**
	 * This method returns the icon that describe the action, this icon is the right-bottom icon in the dashboard device.
	 * @param device - device in event
	 * @return Drawable reference
	 */
	public static int getDeviceActionIcon(final AlytDevice device){
		// transparent_bg is the answer for types with no action icon, so most callers get a
		// drawable id; the 517 and 543 group is the one that returns 0.
		int returnValue = R.drawable.transparent_bg;
		// Read once up front; only the state-dependent groups touch it, and each of them checks it
		// for null first.
		DeviceData dd = device.getDeviceData();
		switch (device.getDeviceType()) {
		case 400:
		case 401:
		case 402:
		case 403: {
			returnValue = R.drawable.bt_action_play;
		}
			break;
		case 503:
		case 510:
		case 512:
		case 519:
		case 520:
		case 528:
		case 1003:
		case 1005: {
			returnValue = R.drawable.ic_energy_switch;
		}
			break;
		case 504:
		case 509:
		case 515:
		case 1002: {
			returnValue = R.drawable.ic_bell;
		}
			break;
		case 505:
		case 523:
		case 529:
		// 10002 is listed explicitly but gets the same result as the default branch.
		case 10002: {
			returnValue = R.drawable.transparent_bg;
		}
			break;
		case 507:
		case 525:
		case 530:
		case 531: {
			returnValue = R.drawable.ic_power_switch;
		}
			break;
		case 508:
		case 524:
		case 1004: {
			returnValue = R.drawable.ic_ov_phone;
		}
			break;
		case 513:
		case 535: {
			// Null data and a false state both pick the _off drawable. For example, a device with
			// code 513 and no DeviceData yields ico_action_dev_door_off.
			if(dd != null && dd.getState())
				returnValue = R.drawable.ico_action_dev_door_on;
			else
				returnValue = R.drawable.ico_action_dev_door_off;
		}
			break;
		case 514:
		case 521:
		case 527:
		case 1008: {
			returnValue = R.drawable.ic_dimmer;
		}
			break;
		case 516:
		case 1015: {
			if(dd != null && dd.getState())
				returnValue = R.drawable.ico_action_dev_acqua_on;
			else
				returnValue = R.drawable.ico_action_dev_acqua_off;
		}
			break;
		case 517:
		case 543: {
			// 0 is never a valid Android resource id, so this value means "no icon" and is not a
			// drawable to load.
			returnValue = 0;
		}
			break;
		case 518:
		case 1007:
		case 2007: {
			// Same on/off choice as the other sensor groups; missing data again reads as off.
			if(dd != null && dd.getState())
				returnValue = R.drawable.ico_action_dev_fumo_on;
			else
				returnValue = R.drawable.ico_action_dev_fumo_off;
		}
			break;
		case 534:
		case 540:
		case 1009: {
			if(dd != null && dd.getState())
				returnValue = R.drawable.ico_action_dev_alarm_on;
			else
				returnValue = R.drawable.ico_action_dev_alarm_off;
		}
			break;
		case 536:
		case 1006:
		case 1014:
		case 2001: {
			if(dd != null && dd.getState())
				returnValue = R.drawable.ico_action_dev_movimento_on;
			else
				returnValue = R.drawable.ico_action_dev_movimento_off;
		}
			break;
		case 555: {
			// 555 gets bt_action_map, a fixed icon that does not depend on state.
			returnValue = R.drawable.bt_action_map;
		}
			break;
		case 1010: {
			returnValue = R.drawable.ic_panic;
		}
			break;
		case 1011:
		case 1012:
		case 1013:
		case 2002: {
			returnValue = R.drawable.ic_malfunction;
		}
			break;
		default: {
			returnValue = R.drawable.transparent_bg;
		}
			break;
		}
		return returnValue;
	}

	/**
	 * Returns the description of the device state.
	 * @param device - device in event
	 * @return String description of the device
	 */
	public static String getDeviceDescription(final AlytDevice device){
		// The empty string is both the result for types with no text and the result when a branch
		// throws before assigning.
		String returnValue = "";
		// Uses the application-wide Context, so this works without an Activity but the strings
		// follow the application's configuration.
		Context context = IoTimApplication.getContext();
		DeviceData dd = device.getDeviceData();
		// The try wraps the whole switch. A null DeviceData makes dd.getState() throw a
		// NullPointerException; it is printed and the method returns "", because that branch never
		// assigned.
		try{
			switch (device.getDeviceType()) {
			case 400:
			case 401:
			case 402:
			case 403:{
				// Only the recording flag matters for these codes; DeviceData is not read, so a
				// null dd cannot fail here.
				returnValue = device.isRecState()?context.getString(R.string.register_on):"";
			}
				break;
			case 503:
			case 507:
			case 510:
			case 512:
			case 519:
			case 520:
			case 528:
			case 530:
			case 1003:
			case 1005:{
				// Example: state true and watt 0 gives switch_on; state true and watt 12.5 gives
				// switch_data formatted with 12.5; state false gives switch_off whatever the watt
				// value. A negative watt also gives switch_on.
				if (dd.getState()){
					float watt = dd.getWatt();
					if(watt <= 0)
						returnValue = context.getString(R.string.switch_on);
					else
						returnValue = context.getString(R.string.switch_data,watt);
				}
				else 
					returnValue = context.getString(R.string.switch_off);
			}
				break;
			case 504:
			case 509:
			case 515:
			case 1002:{
				returnValue = "";
			}
				break;
			case 505:
			case 523:
			case 529:{
				// No state check here: the temperature is formatted into thermo_on whether the
				// device is on or off.
				returnValue = context.getString(R.string.thermo_on, dd.getTemperature());
			}
				break;
			case 508:
			case 524:
			case 1004:{
				returnValue = "";
			}
				break;
			case 513:
			case 535:{
				if(dd.getState())
					returnValue = context.getString(R.string.dw_open);
				else
					returnValue = context.getString(R.string.dw_close);
			}
				break;
			case 514:
			case 521:
			case 527:
			case 1008:{
				if (dd.getState())
					returnValue = context.getString(R.string.switch_on);
				else 
					returnValue = context.getString(R.string.switch_off);
			}
				break;
			case 516:
			case 1015:{
				if(dd.getState())
					returnValue = context.getString(R.string.flood_active);
				else
					returnValue = context.getString(R.string.flood_inactive);
			}
				break;
			case 517:
			case 543:{
				// A fixed string for these codes, independent of DeviceData, so a null dd is
				// harmless in this branch.
				returnValue = context.getString(R.string.fibaro_motion_status);
			}
				break;
			case 518:
			case 1007:
			case 2007:{
				if(dd.getState())
					returnValue = context.getString(R.string.smoke_on);
				else
					returnValue = context.getString(R.string.smoke_off);
			}
				break;
			// These two codes read energy, not watt, and test for exactly 0. A negative energy is
			// therefore formatted into reader_data, while the watt group above shows switch_on for
			// it.
			case 525:
			case 531:{
				if (dd.getState()){
					float energy = dd.getEnergy();
					if(energy == 0)
						returnValue = context.getString(R.string.switch_on);
					else
						returnValue = context.getString(R.string.reader_data, energy);
				}
				else 
					returnValue = context.getString(R.string.switch_off);
			}
				break;
			case 534:
			case 540:
			case 1009:{
				if(dd.getState())
					returnValue = context.getString(R.string.siren_on);
				else
					returnValue = context.getString(R.string.siren_off);
			}
				break;
			case 536:
			case 1006:
			case 1014:
			case 2001:{
				if(dd.getState())
					returnValue = context.getString(R.string.pir_on);
				else
					returnValue = context.getString(R.string.pir_off);
			}
				break;
			case 1010: {
				returnValue = "";
			}
				break;
			case 1011:
			case 1012:
			case 1013:
			case 2002:{
				returnValue = "";
			}
				break;
			case 10002:{
				if(device.getTypeName() != null && device.getTypeName().equals("termostatichead")){
					// device.getDeviceData() is the same object as dd; if it is null, the
					// exception is caught below and the result stays "".
					returnValue = context.getString(R.string.thermo_on, device.getDeviceData().getTarget_temperature());
				}else {
					returnValue = "";
				}
			}
				break;
			default:{
				// Unknown codes give "" unless the type name is exactly "tim_tag", in which case
				// the device's own description string is returned as is.
				if(device.getTypeName() != null && device.getTypeName().equals("tim_tag")){
					returnValue = device.getDeviceDescr();
				}
			}
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Picks the color resource for an event row: fixed colors for some groups, red when an
	 * alarm-like sensor reports state true, and event_device_color otherwise.
	 */
	public static int getDeviceEventColor(final AlytDevice device){
		int returnValue = R.color.event_device_color;
		DeviceData dd = device.getDeviceData();
		// A null DeviceData throws inside getState(); the catch then returns the neutral color.
		try{

			switch (device.getDeviceType()) {
			case 400:
			case 401:
			case 402:
			case 403:{
				returnValue = R.color.event_green_color;
			}
				break;
			case 513:
			case 535:{
				// With state false the starting value event_device_color stays, so no else branch
				// is needed.
				if(dd.getState())
					returnValue = R.color.event_red_color;
			}
				break;
			case 516:
			case 1015:{
				if(dd.getState())
					returnValue = R.color.event_red_color;
			}
				break;
			case 517:
			case 543:{
				// 517 and 543 are always green, whatever their state.
				returnValue = R.color.iotim_green;
			}
				break;
			case 518:
			case 1007:
			case 2007:{
				if(dd.getState())
					returnValue = R.color.event_red_color;
			}
				break;
			case 534:
			case 540:
			case 1009:{
				if(dd.getState())
					returnValue = R.color.event_red_color;
			}
				break;
			case 536:
			case 1006:
			case 1014:
			case 2001:{
				if(dd.getState())
					returnValue = R.color.event_red_color;
			}
				break;
			default:{
				returnValue = R.color.event_device_color;
			}
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Resets to the neutral color so any failure inside the switch yields a defined value.
			returnValue = R.color.event_device_color;
		}
		return returnValue;
	}

	/**
	 * This method actually search if carrent device is a switch device.
	 * @param device - device to query
	 * @return true if is a switch type.
	 */
	public static boolean isSwitchType(final AlytDevice device){
		// A device with a null type name is never a switch.
		boolean returnValue = false;
		if (device.getTypeName() != null){
			String type_name = device.getTypeName();
			// Both tests must pass, and the name match is case-sensitive. For example, type name
			// "switch" with code 508 returns false because of the temperature-sensor test, and
			// "Switch" with code 503 returns false because of the case.
			if (!isTemperatureSensor(device) && 
			(type_name.equals("generic_switch")
		|| type_name.equals("switch")
		|| type_name.equals("siren_sensor"))) {
				returnValue = true;
			}
		}
		return returnValue;
	}
	
	/**
	 * This method actually search if carrent device is a temperature sensor.
	 * @param device
	 * @return true if is a temperature sensor type.
	 */
	public static boolean isTemperatureSensor(final AlytDevice device){
		boolean returnValue = false;
		// Only codes 508 and 524 return true; every other code returns false.
		int device_type = device.getDeviceType();
		if (device_type == 508
		|| device_type == 524)
			returnValue = true;
		return returnValue;
	}
	
	
	/**
	 * This method take home location name and return the proper home location icon.
	 * @param home_loc_name
	 * @return int iconId
	 */
	public static int getHomeLocationIcon(final String home_loc_name){
		// Returned for null, and the same drawable as key "0" and the default branch.
		int returnValue = R.drawable.bt_luogo_casa;
		// The early return is needed because a switch on a null String throws a
		// NullPointerException.
		if(home_loc_name == null)
			return returnValue;
		
		// Keys are exact strings, so "5", " 1" or "01" all fall to the default house icon.
		switch (home_loc_name) {
		case "0": {
			returnValue = R.drawable.bt_luogo_casa;
		}
			break;
		case "1": {
			returnValue = R.drawable.bt_luogo_montagna;
		}
			break;
		case "2": {
			returnValue = R.drawable.bt_luogo_pesce;
		}
			break;
		case "3": {
			returnValue = R.drawable.bt_luogo_genitori;
		}
			break;
		case "4": {
			returnValue = R.drawable.bt_luogo_auto;
		}
			break;
		default: {
			returnValue = R.drawable.bt_luogo_casa;
		}
		break;
		}
		return returnValue;
	}
	
	/**
	 * Return the proper icon resource id.
	 * @param index
	 * @return int - resourceId
	 */
	public static int getRoomIcon(int index){
		// There is no default case, so an index outside 0 to 6, such as -1 or 7, returns this
		// starting value, the same drawable as index 0.
		int returnValue = R.drawable.bt_ic_stanza_pranzo;
		switch (index){
		case 0:{
			returnValue = R.drawable.bt_ic_stanza_pranzo;
		}
		break;
		case 1:{
			returnValue = R.drawable.bt_ic_stanza_letto;
		}
		break;
		case 2:{
			returnValue = R.drawable.bt_ic_stanza_door;
		}
		break;
		case 3:{
			returnValue = R.drawable.bt_ic_stanza_divano;
		}
		break;
		case 4:{
			returnValue = R.drawable.bt_ic_stanza_bagno;
		}
		break;
		case 5:{
			returnValue = R.drawable.bt_ic_stanza_scale;
		}
		break;
		case 6:{
			returnValue = R.drawable.bt_ic_stanza_garden;
		}	
		break;
		}
		return returnValue;
	}

    /**
     * Return the proper icon resource id.
     * @param index
     * @return int - resourceId
     */
	public static int getRuleIcon(int index){
		// Indexes 0 to 9 have their own drawables; any other index returns this value, the same as
		// index 0.
		int returnValue = R.drawable.bt_ic_regola_luce;
		switch (index){
			case 0:{
				returnValue = R.drawable.bt_ic_regola_luce;
			}
			break;
			case 1:{
				returnValue = R.drawable.bt_ic_regola_cam;
			}
			break;
			case 2:{
				returnValue = R.drawable.bt_ic_regola_plug;
			}
			break;
			case 3:{
				returnValue = R.drawable.bt_ic_regola_sensor;
			}
			break;
			case 4:{
				returnValue = R.drawable.bt_ic_regola_smoke;
			}
			break;
			case 5:{
				returnValue = R.drawable.bt_ic_regola_water;
			}	
			break;
			case 6: {
				returnValue = R.drawable.bt_ic_regola_movimento;
			}
				break;
			case 7: {
				returnValue = R.drawable.bt_ic_regola_alarm;
			}
				break;
			case 8: {
				returnValue = R.drawable.bt_ic_regola_tag;
			}
				break;
			case 9: {
				returnValue = R.drawable.bt_ic_regola_temper;
			}
				break;
			}
		return returnValue;
	}

	/**
	 * Uses the same index meaning as getRuleIcon, so the two tables must stay in the same order.
	 * An index outside 0 to 9 returns the index 0 drawable.
	 */
	public static int getRuleSmallIcon(int index){
		int returnValue = R.drawable.ico_regola_small_balck_luce;
		switch (index){
			case 0:{
				returnValue = R.drawable.ico_regola_small_balck_luce;
			}
			break;
			case 1:{
				returnValue = R.drawable.ico_regola_small_balck_cam;
			}
			break;
			case 2:{
				returnValue = R.drawable.ico_regola_small_balck_plug;
			}
			break;
			case 3:{
				returnValue = R.drawable.ico_regola_small_balck_sensor;
			}
			break;
			case 4:{
				returnValue = R.drawable.ico_regola_small_balck_smoke;
			}
			break;
			case 5:{
				returnValue = R.drawable.ico_regola_small_balck_water;
			}
			break;
            case 6: {
                returnValue = R.drawable.ico_regola_small_balck_movimento;
            }
				break;
			case 7: {
				returnValue = R.drawable.ico_regola_small_balck_alarm;
			}
				break;
			case 8: {
				returnValue = R.drawable.ico_regola_small_balck_tag;
			}
				break;
			case 9: {
				returnValue = R.drawable.ico_regola_small_balck_temper;
			}
				break;
			}
		return returnValue;
	}
	
	/**
	 * Return the proper icon resource id.
	 * 0 ico_scenario_serata
	   1 ico_scenario_moon
	   2 ico_scenario_sleep
	   3 ico_scenario_sun
	   4 ico_scenario_sunset
	   5 ico_scenario_home
	   6 ico_scenario_goout
	 * @param index
	 * @return int - resourceId
	 */
	public static int getScenarioIcon(int index){
		// The fallback matches index 5 rather than index 0, so an unknown index shows the same
		// image as 5.
		int returnValue = R.drawable.bt_ic_scenario_home;
		switch (index){
		case 0:{
			returnValue = R.drawable.bt_ic_scenario_serata;
		}
		break;
		case 1:{
			returnValue = R.drawable.bt_ic_scenario_moon;
		}
		break;
		case 2:{
			returnValue = R.drawable.bt_ic_scenario_sleep;
		}
		break;
		case 3:{
			returnValue = R.drawable.bt_ic_scenario_sun;
		}
		break;
		case 4:{
			returnValue = R.drawable.bt_ic_scenario_sunset;
		}
		break;
		case 5:{
			returnValue = R.drawable.bt_ic_scenario_home;
		}
		break;
		case 6:{
			returnValue = R.drawable.bt_ic_scenario_goout;
		}
		break;
		}
		return returnValue;
	}

	/**
	 * Return the proper black scenario icon resource id.
	 * @param index
	 * @return int - resourceId
	 */
	public static int getScenarioBlackIcon(int index){
		// The fallback is ico_scenario_home, not the _black variant that index 5 returns, so an
		// unknown index gives a different drawable from any listed index.
		int returnValue = R.drawable.ico_scenario_home;
		switch (index){
			case 0:{
				returnValue = R.drawable.ico_scenario_serata_black;
			}
            break;
			case 1:{
				returnValue = R.drawable.ico_scenario_moon_black;
			}
            break;
			case 2:{
				returnValue = R.drawable.ico_scenario_sleep_black;
			}
            break;
			case 3:{
				returnValue = R.drawable.ico_scenario_sun_black;
			}
            break;
			case 4:{
				returnValue = R.drawable.ico_scenario_sunset_black;
			}
            break;
			case 5:{
				returnValue = R.drawable.ico_scenario_home_black;
			}
            break;
			case 6:{
				returnValue = R.drawable.ico_scenario_goout_black;
			}
            break;
		}
		return returnValue;
	}
	/**
	 * This method return the name of current device type.
	 * @param device
	 * @return
	 */
	public static String getDeviceName(AlytDevice device){
		// Codes not listed, and 10002 without the expected type name, give "".
		String returnValue = "";
		// Strings come from the application Context, so no caller Context is needed.
		Context context = IoTimApplication.getContext();
		switch (device.getDeviceType()) {
			//i device di tipo camera
			case 400:
			case 401:
			case 402:
			case 403:{
				returnValue = context.getString(R.string.dev_name_camera);
			}
				break;
			//i device di tipo switch
			case 503:
			case 510:
			case 512:
			case 519:
			case 520:
			case 528:
			case 1003:
			case 1005:{
				returnValue = context.getString(R.string.dev_name_switch);
			}
				break;
			// This group and the 514 group below both give dev_name_lightning.
			case 504:
			case 509:
			case 515:
			case 1002:{
				returnValue = context.getString(R.string.dev_name_lightning);
			}
				break;
			case 505:
			case 523:
			case 529:{
				returnValue = context.getString(R.string.dev_name_thermo);
			}
				break;
			//i dispositivi di tipo energy monitor
			case 507:
			case 525:
			case 530:
			case 531:{
				returnValue = context.getString(R.string.dev_name_energy);
			}
				break;
			//i device di tipo sensore temperatura
			case 508:
			case 524:
			case 1004:{
				returnValue = context.getString(R.string.dev_name_temperature);
			}
				break;
			case 513:
			case 535:{
				returnValue = context.getString(R.string.dev_name_dw);
			}
				break;
			case 514:
			case 521:
			case 527:
			case 1008:{
				returnValue = context.getString(R.string.dev_name_lightning);
			}
				break;
			//i device di tipo sensore allagamento
			case 516:
			case 1015:{
				returnValue = context.getString(R.string.dev_name_flood);
			}
				break;
			//i device di tipo sensore di movimento
			case 517:
			// 517, 543 and the 536 group share one name here, although the icon methods separate
			// them.
			case 536:
			case 543:
			case 1006:
			case 1014:
			case 2001:{
				returnValue = context.getString(R.string.dev_name_motion);
			}
				break;
			//i device di tipo sensore fumo
			case 518:
			case 1007:
			case 2007:{
				returnValue = context.getString(R.string.dev_name_smoke);
			}
				break;
			case 534:
			case 540:
			case 1009:{
				returnValue = context.getString(R.string.dev_name_siren);
			}
				break;
			//i device di tipo telecomando
			case 1010: {
				returnValue = context.getString(R.string.dev_name_remote);
			}
				break;
			case 1011:
			case 1012:
			case 1013:
			case 2002:{
				returnValue = context.getString(R.string.dev_name_magnet);
			}
				break;
            case 10002:{
                if("termostatichead".equals(device.getTypeName()))
                    returnValue = context.getString(R.string.dev_name_thermo);
                else returnValue = "";
            }
                break;
			default:{
				returnValue = "";
			}
				break;
		}
		return returnValue;
	}

	/**
	 * Reads a whole asset file into a String. The IOException from open or read goes to the
	 * caller.
	 */
	public static String readAssetText(String nameFile) throws IOException{
		Context context = IoTimApplication.getContext();
		InputStream is = context.getAssets().open(nameFile);
		// available() only sizes the buffer; the loop below reads until end of stream whatever it
		// reports.
		int size = is.available();
		// The capacity is at least 32 bytes. For example, a 10-byte asset starts with capacity 32,
		// is filled by one read of 10 bytes, and the next read returns -1.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(size, 32));
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1)
			out.write(buffer, 0, n);
		is.close();
		// The bytes are decoded as UTF-8 whatever encoding the file actually uses.
		return new String(out.toByteArray(), "UTF-8");
	}
	
	/**
	 * Return the formatted device status text.
	 * @param device
	 * @param context
	 * @return
	 */
	public static String getDeviceStatusText(AlytDevice device, Context context){
		// Codes not listed here return "".
		String returnValue = "";
		switch (device.getDeviceType()) {
		case 503:
		case 507:
		case 510:
		case 512:
		case 519:
		case 520:
		case 528:
		case 530:
		case 1003:
		case 1005:{
				// Unlike getDeviceDescription, a null DeviceData, an off state or a zero or
				// negative watt all give "" here instead of switch_on or switch_off. Example:
				// state true and watt 40 gives switch_data with 40.
				if (device.getDeviceData() != null && 
				(device.getDeviceData().getState())){
					float watt = device.getDeviceData().getWatt();
					if(watt <= 0)
						returnValue = "";
					else
						returnValue = context.getString(R.string.switch_data,watt);
				}
			}
			break;
		case 505:
		case 523:
		case 529:{
				// This branch is null-checked and has no state test, so the temperature shows
				// whenever data exists.
				if (device.getDeviceData() != null)
					returnValue = context.getString(R.string.thermo_on, device.getDeviceData().getTemperature());
			}
				break;
            case 10002:{
                if (device.getDeviceData() != null && device.getTypeName() != null && device.getTypeName().equals("termostatichead")) {
				// Not inside a try. A thermostat head with null device data gives "".
				returnValue = context.getString(R.string.thermo_on, device.getDeviceData().getTarget_temperature());
			    }
            }
            break;
		}
		return returnValue;
	}
	
	/**
	 * Writes color, compound drawable and text into the TextView for one device. Branches that set
	 * no text color leave the color the view already has, so a reused view keeps its earlier color
	 * in those branches.
	 */
	public static void applyDeviceStyle(AlytDevice device, TextView textview, Context context){
		// Only the 10002 branch checks dd for null; in the other branches a null dd throws and the
		// catch below takes over.
		DeviceData dd = device.getDeviceData();
		try {
			switch (device.getDeviceType()) {
			case 400:
			case 401:
			case 402:
			case 403:
			{
				textview.setTextColor(context.getResources().getColor(R.color.iotim_green));
				textview.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.bt_dashboard_play, 0, 0, 0);
				textview.setText(R.string.dashboard_play);
			}
			break;  
			case 503:
			case 507:
			case 510:
			case 512:
			case 519:
			case 520:
			case 528:
			case 530:
			case 1003:
			case 1005:{
                textview.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
				// A green left drawable with switch_on, or a red one with switch_off; the text
				// color was set just before for both.
				if (dd.getState()){
                    textview.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ico_evento_verde, 0, 0, 0);
                    textview.setText(R.string.switch_on);
                }
				else {
                    textview.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ico_evento_rosso, 0, 0, 0);
                    textview.setText(R.string.switch_off);
                }
			}
				break;
			case 504:
			case 509:
			case 515:
            case 1002:{
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textview.setText("");
            }
				break;
			case 505:
			case 523:
			case 529:{
				textview.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ico_evento_verde, 0, 0, 0);
				// State is not read here: these codes always show the green drawable and the
				// home_state_armed_away text.
				textview.setText(R.string.home_state_armed_away);
			}
				break;
			// i device di tipo sensore temperatura
			case 508:
			case 524:
    		case 1004:{
    				// The drawable goes in the third slot, so it is drawn to the right of the
    				// text, unlike the left placement in the other branches.
    				textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_evento_verde, 0);
    				textview.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
                // The float is turned into a string and followed by a degree sign; for example,
                // 21.5 shows as "21.5°".
                textview.setText(dd.getTemperature() + "\u00B0");
			}
				break;
			case 513:
			case 535:{
				textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				if(dd.getState()){
					textview.setTextColor(context.getResources().getColor(R.color.event_red_color));
					textview.setText(R.string.dw_open);
				}
				else {
					textview.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
					textview.setText(R.string.dw_close);
                }
			}
				break;
			case 514:
			case 521:
			case 527:
			case 1008:{
				textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				textview.setText("");
			}
				break;
            // i device di tipo sensore allagamento
			case 516:
			case 1015:{
				textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				if(dd.getState()){
					textview.setTextColor(context.getResources().getColor(R.color.event_red_color));
					textview.setText(R.string.flood_active);
				}
				else {
					textview.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
					textview.setText(R.string.flood_inactive);
                }
			}
				break;
            // i device di tipo sensore di movimento
			case 517:
			case 536:
			case 543:
			case 1006:
			case 1014:
			case 2001:{
				textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				if(dd.getState()){
					textview.setTextColor(context.getResources().getColor(R.color.event_red_color));
					textview.setText(R.string.pir_on);
				}
				else {
					textview.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
					textview.setText(R.string.pir_off);
                }
			}
			break;
			// i device di tipo sensore fumo
			case 518:
			case 1007:
			case 2007:{
			textview.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, 0, 0);
			if(dd.getState()){
				textview.setTextColor(context.getResources().getColor(R.color.event_red_color));
				textview.setText(R.string.smoke_on);
			}
			else {
				textview.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
				textview.setText(R.string.smoke_off);
            }
			}
			break;
			case 525:
			case 531:{
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textview.setText("");
            }
                break;
			case 534:
			case 540:
			case 1009:{
				textview.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
				if(dd.getState()){
					textview.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ico_evento_verde, 0, 0, 0);
					textview.setText(R.string.siren_on);
				}
				else {
					textview.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ico_evento_rosso, 0, 0, 0);
					textview.setText(R.string.siren_off);
					}
				}
				break;
            //i device di tipo telecomando
			case 1010:{
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textview.setText("");
            }
            break;
			case 1011:
			case 1012:
			case 1013:
			case 2002:{
                textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textview.setText("");
            }
            break;
            case 10002:
			{
                if (device.getTypeName() != null && device.getTypeName().equals("termostatichead")) {
                    textview.setTextColor(context.getResources().getColor(R.color.event_expiry_text));
                    // This is the only branch that checks dd for null, so a missing DeviceData
                    // here shows the red drawable and oc_state_notactive rather than reaching the
                    // catch.
                    if(dd != null && dd.getState()){
                        textview.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ico_evento_verde, 0, 0, 0);
                        textview.setText(R.string.home_state_armed_away);
                    }else {
                        textview.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ico_evento_rosso, 0, 0, 0);
                        textview.setText(R.string.oc_state_notactive);
                    }
                }else {
                    textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textview.setText("");
                }
            }
            break;
			default:{
				// Unknown codes show the map drawable and text only when the type name is exactly
				// "tim_tag"; otherwise the view is cleared.
				if (device.getTypeName() != null && device.getTypeName().equals("tim_tag")){
					textview.setTextColor(context.getResources().getColor(R.color.iotim_green));
					textview.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.bt_dashboard_map, 0, 0, 0);
					textview.setText(R.string.dashboard_map);
				}
				else {
					textview.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, 0, 0);
					textview.setText("");
				}
			}
			}
		}catch (Exception e) {
			// Clears the drawable and text but not the color. For example, code 503 with null
			// DeviceData first sets event_expiry_text, then throws in getState(), and ends with
			// that color, no drawable and empty text.
			e.printStackTrace();
			textview.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, 0, 0);
			textview.setText("");
		}	
	}
	
	public static int getServiceIcon(ServiceType type){
		// Constants without a case keep this starting value; a null type throws a
		// NullPointerException, as any switch on a null enum does.
		int returnValue = R.drawable.bt_dispositivi_secu;
		switch (type) {
        case TIMVSS:
            returnValue = R.drawable.bt_dispositivi_secu;
            break;
        case STBALYT:
            returnValue = R.drawable.ico_alyt;
            break;
        case TIMTAG:
            returnValue = R.drawable.ico_tag_service;
            break;
        case NEST:
            returnValue = R.drawable.bt_dispositivi_nest;
            break;
        case IHEALTH:
            returnValue = R.drawable.bt_dispositivi_ihealth;
            break;
        case NETATMO:
            returnValue = R.drawable.bt_dispositivi_netatmo;
            break;
        }
		
		return returnValue;
	}
	
	/**
	 * This metod return the proper icon for passed action index
	 * @param index
	 * @return
	 */
	public static int getActionSmallIcon(int index){
		// Only indexes 0 to 3 are listed; any other index returns the index 0 drawable.
		int returnValue = R.drawable.ico_action_small_balck_on;
		switch (index){
            case 0:{
                returnValue = R.drawable.ico_action_small_balck_on;
            }
            break;
            case 1:{
                returnValue = R.drawable.ico_action_small_balck_off;
            }
            break;
            case 2:{
                returnValue = R.drawable.ico_action_small_balck_open;
            }
            break;
            case 3:{
                returnValue = R.drawable.ico_action_small_balck_close;
            }
            break;
		}
		return returnValue;
	}
	
	/**
     * This method return the service name string resource id
     * @param type
     * @return
     */
    public static int getServiceName(ServiceType type){
        // 0 is returned for any constant without a case. It is not a valid string id, so passing
        // it to getString throws Resources.NotFoundException.
        int returnValue = 0;
        switch (type) {
        case TIMVSS:
            returnValue = R.string.security_name;
            break;
        case STBALYT:
            returnValue = R.string.alyt_name;
            break;
        case TIMTAG:
            returnValue = R.string.timtag_name;
            break;
        case NEST:
            returnValue = R.string.nest_name;
            break;
        case IHEALTH:
            returnValue = R.string.ihealth_name;
            break;
        case NETATMO:
            returnValue = R.string.netatmo_name;
            break;
        }
        return returnValue;
    }
}
