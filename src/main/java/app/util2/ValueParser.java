/*
 * Converts strings and objects into typed values that fall back to a default instead of throwing.
 * Each typed getter checks ValueChecker's blank test first and then catches the parse exception,
 * so a blank or malformed input both give the default. Overloads without a default delegate with
 * 0, 0.0f, false or the empty defaultText. Two helpers convert dp and sp to pixels using the
 * context's display metrics.
 */
package app.util2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class ValueParser {

    public static volatile ValueParser instance = null;
    public final String defaultText = "";

    public ValueParser(){}

    public static ValueParser getInstance() {
        Class lock = ValueParser.class;
        synchronized(ValueParser.class) {
            synchronized(lock) {
                if(instance == null) {
                    instance = new ValueParser();
                }
            }
            return instance;
        }
    }


    /**
     * Example: "42" gives 42, while "12.5" or "abc" throw NumberFormatException inside the parse
     * and return delaultVlue. Values outside the int range fail the same way.
     */
    public int getInt(String value,int delaultVlue){
        if(ValueChecker.getInstance().isBlank(value)){
            return delaultVlue;
        }

        try{
            return Integer.parseInt(value);
        }catch(NumberFormatException e){
            return delaultVlue;
        }
    }

    public int getInt(String value){
        return getInt(value,0);
    }

    public long getLong (String value){
        return getLong(value,0);
    }

    public long getLong (String value,long defaultValue){
        if(ValueChecker.getInstance().isBlank(value)){
            return defaultValue;
        }
        try{
            return Long.parseLong(value);
        }catch(NumberFormatException e){
            return defaultValue;
        }
    }

    public short getShort(String value){
        return getShort(value,(short)0);
    }

    public short getShort(String value,short defaultValue){
        if(ValueChecker.getInstance().isBlank(value)){
            return defaultValue;
        }
        try{
            // Values outside -32768..32767 make parseShort throw, so they return defaultValue
            // rather than wrapping around.
            return Short.parseShort(value);
        }catch(NumberFormatException e){
            return defaultValue;
        }
    }

    public float getFloat(String value){
        return getFloat(value,0.0f);
    }

    public float getFloat(String value,float defaultValue){
        if(ValueChecker.getInstance().isBlank(value)){
            return defaultValue;
        }
        try{
            return Float.parseFloat(value);
        }catch(NumberFormatException e){
            return defaultValue;
        }
    }

    public String getString(String string){
        if(ValueChecker.getInstance().isBlank(string)){
            return defaultText;
        }

        return string;
    }


    public String asString(Object object){
        if(ValueChecker.getInstance().isNull(object)){
            return defaultText;
        }

        return object.toString();
    }

    public boolean getBoolean(String bool){
        return getBoolean(bool,false);
    }

    public boolean getBoolean(String bool,boolean defaultValue) {
        if(ValueChecker.getInstance().isBlank(bool)){
            return defaultValue;
        }

        // Only "true"/"false" in any letter case and the exact strings "1"/"0" are recognised;
        // anything else, such as "yes", returns defaultValue.
        if("false".equalsIgnoreCase(bool) || "0".equals(bool)) {
            return false;
        }else if("true".equalsIgnoreCase(bool) || "1".equals(bool)) {
            return true;
        }

        return defaultValue;
    }


    public int getColor(String colorValue,int defaultValue){
        if(ValueChecker.getInstance().isBlank(colorValue)){
            return defaultValue;
        }
        try {
            // Color.parseColor throws for unrecognised formats or names, and the broad catch turns
            // any such failure into defaultValue.
            return Color.parseColor(colorValue);
        } catch(Exception e) {
            return defaultValue;
        }
    }


    /** convert dip to pixel. */
    public int dpToPx(Context context , float dpi) {
        // The cast truncates rather than rounds. For example, 3 dp at density 1.5 is 4.5, which
        // becomes 4 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, context.getResources()
                .getDisplayMetrics());
    }

    /** convert sp to pixel. */

    public int spToPx(Context context , float sp){
        // The conversion uses the scaled density, so the result follows the user's font-size
        // setting as well as the screen density.
        return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP ,sp, context.getResources()
                .getDisplayMetrics());

    }

}
