/*
 * Puts the given catalog string into a ContentValues entry under the key "catalog", beside parsing
 * a telemetry content URI; the context argument is not read.
 */
package it.tellemex.dornero.icons;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class TelemetryTrap {
	
	public static void recordCatalog(Context context, String catalog) 
	{
	    Uri.parse("content://timvision.telemetry/traps");
	    ContentValues contentValues = new ContentValues();        
	    contentValues.put("catalog", catalog);
	}	

}
