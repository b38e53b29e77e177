package com.miroza.e.log;

import com.miroza.assistlib.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogFormatter {

    private static String toLogString(Object paramObject) {
        if (paramObject instanceof String) {
            return paramObject.toString();
        }
        // Anything that is not a String goes through Gson and is then pretty printed with a
        // 2-space indent.
        return prettyPrint(GsonUtil.getInstance().toJson(paramObject));
    }

    private static String prettyPrint(String paramStr) {
        String string = paramStr;
        try {
            paramStr = paramStr.trim();
            // JSON objects and arrays are indented. A number such as 5, a JSON null, or a parse
            // failure keep the JSON text as it is.
            if (paramStr.startsWith("{")) {
                string = new JSONObject(paramStr).toString(2);
            }
            if (paramStr.startsWith("[")) {
                string = new JSONArray(paramStr).toString(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String formatArgs(Object... paramsObj) {
        // Empty arguments give a placeholder. Otherwise each argument goes on its own line,
        // indented by two spaces.
        if (paramsObj.length < 1) {
            return "it has not parmas!!!";
        }
        StringBuilder sb = new StringBuilder();
        for (Object tempObj : paramsObj) {
            sb.append("  ").append(toLogString(tempObj)).append("\n");
        }
        return sb.toString();
    }

}
