/*
 * Reads the box's JSON replies: whether state is "1", and the app-list part of the reply as a
 * string.
 */
package voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SylinServerCallBackModel {


    public String state;

    /**
     * A parse error or a missing state key leaves the result false.
     */
    public boolean isSuccessCode(String strJson) {             // {"state": "0|1"} //0: 失败，1 success

        Boolean isReturn = false;
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            String state = jsonObject.getString("state");
            if (state.equals("1")) {
                isReturn = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return  isReturn;
    }

    /**
     * Reads state first, so a reply without state returns the empty fallback even when appInfoList
     * is present; failures are printed, not thrown.
     */
    public String appInfoListJsonArryStr(String strJson) {                // {"state": "0|1", "appInfoList", "[{""}]"}

        String returnStrJsonArr = "";

        try {
            JSONObject jsonObject = new JSONObject(strJson);
            String state = jsonObject.getString("state");
            returnStrJsonArr = jsonObject.getString("appInfoList");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return  returnStrJsonArr;
    }

}
