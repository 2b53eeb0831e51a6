/*
 * Turns the text of a JSON array of app records into a list of SylinAppInfoModel objects, one per
 * element and in array order, copying five string fields from each. Parse errors are printed and
 * swallowed, so the caller always gets a list back, which may be empty or cut short.
 */
package voicecontrol.jalvolor.com.sylinhiray.HTTPConnectLocalTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToSylinAppInfoModelTool {

    public JsonToSylinAppInfoModelTool() {};
    /**
     * A missing key throws at that element and ends the loop, but the entries added before it are
     * kept and returned.
     */
    public ArrayList<SylinAppInfoModel> jsonToAppInfoMArry(String jsonArryStr) {

        ArrayList<SylinAppInfoModel> sylinAppInfoModelArraylistReturn = new ArrayList<>();
        try {

            JSONArray jsonArray = new JSONArray(jsonArryStr);


            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SylinAppInfoModel temp = new SylinAppInfoModel();

                temp.appName = jsonObject.getString("appName");
                temp.packageName = jsonObject.getString("packageName");
                temp.versionName = jsonObject.getString("versionName");
                temp.linkAppIconUrl = jsonObject.getString("linkAppIconUrl");
                temp.systemType = jsonObject.getString("systemType");
                sylinAppInfoModelArraylistReturn.add(temp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  sylinAppInfoModelArraylistReturn;
    }

}
