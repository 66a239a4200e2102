/*
 * Loads province, city and district names from the PCA.json asset once, in the constructor, and
 * serves them as arrays for cascading pickers. getInstance builds the single instance with the
 * first caller's context, and loadData fills arrProvice, mapCity and mapDistrict. Lookups are then
 * read-only. getCity is keyed by province name and getDistrict by province and city name. Any
 * lookup whose key was not loaded returns null.
 */
package com.qualatec.cloudbaby_p.ui.communicate.common;

import android.content.Context;

import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCAHelper {
    private static final String TAG = PCAHelper.class.getSimpleName();

    /**
     * Created by the first getInstance call; every later call returns it and ignores the context
     * passed in.
     */
    private static PCAHelper mInstance = null;
    private Context context;

    private String[] arrProvice;
    /**
     * Province name to its city names, built from the "Cities" array.
     */
    private Map<String, String[]> mapCity;
    /**
     * Province name to a map of city name to district names, built from the "Areas" array.
     */
    private Map<String, Map<String, String[]>> mapDistrict;
    private PCAHelper(Context context) {
        this.context = context;

        mapCity = new HashMap<String, String[]>();
        mapDistrict = new HashMap<String, Map<String, String[]>>();
        loadData();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static PCAHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PCAHelper.class) {
                if (mInstance == null) {
                    mInstance = new PCAHelper(context);
                }
            }
        }
        return mInstance;
    }

    private void loadData() {
        context.getAssets().toString();
        String strData = FileUtils.getTxtFromAss(context, "PCA.json");
        // An empty or absent asset leaves arrProvice null and both maps empty, so every getter
        // then returns null.
        if (!Check.isEmpty(strData)) {
            try {
                JSONObject jsonData = new JSONObject(strData);
                // Each "Provinces" element is read as a string, in order; that order also keys
                // mapDistrict below.
                JSONArray proviceJSA = jsonData.optJSONArray("Provinces");
                if (proviceJSA != null && proviceJSA.length() > 0) {
                    arrProvice = new String[proviceJSA.length()];
                    for (int i = 0; i < proviceJSA.length(); ++i) {
                        arrProvice[i] = proviceJSA.getString(i);
                    }
                }

                JSONArray cityJSA = jsonData.optJSONArray("Cities");
                if (cityJSA != null && cityJSA.length() > 0) {
                    for (int i = 0; i < cityJSA.length(); ++i) {
                        // Each "Cities" entry is [province, city...]; element 0 is the key and the
                        // rest are the cities, e.g. ["P","C1","C2"] gives mapCity["P"] =
                        // ["C1","C2"].
                        JSONArray tmpArea = cityJSA.optJSONArray(i);
                        if (tmpArea != null && tmpArea.length() > 0) {
                            String[] tmpCity = new String[tmpArea.length() - 1];
                            for (int j = 1; j < tmpArea.length(); ++j) {
                                tmpCity[j-1] = tmpArea.getString(j);
                            }
                            mapCity.put(tmpArea.getString(0), tmpCity);
                        }
                    }
                }

                JSONArray districtJSA = jsonData.optJSONArray("Areas");
                if (districtJSA != null && districtJSA.length() > 0) {
                    for (int i = 0; i < districtJSA.length(); ++i) {
                        JSONArray tmpCity = districtJSA.optJSONArray(i);
                        if (tmpCity != null && tmpCity.length() > 0) {
                            // This local map shadows the field of the same name, so the per-city
                            // entries go only into mapDistrict.
                            Map<String, String[]> mapCity = new HashMap<>();
                            for (int j = 0; j < tmpCity.length(); ++j) {
                                JSONArray tmpDistrict = tmpCity.optJSONArray(j);
                                if (tmpDistrict != null && tmpDistrict.length() > 0) {
                                    int startIndex = 1;

                                    // An entry is [city, district...]; when element 1 contains the
                                    // marker text it is skipped too, e.g. ["C", "<marker>", "D1"]
                                    // gives ["D1"] rather than two names.
                                    if (tmpDistrict.getString(1).contains("市辖"))
                                        startIndex++;
                                    String[] district = new String[tmpDistrict.length() - startIndex];
                                    for(int k = startIndex; k < tmpDistrict.length(); ++k) {
                                        district[k-startIndex] = tmpDistrict.getString(k);
                                    }
                                    mapCity.put(tmpDistrict.getString(0), district);
                                }
                            }
                            // Keyed by position: the i-th "Areas" entry belongs to the i-th name
                            // in "Provinces", so both arrays must list provinces in the same
                            // order.
                            mapDistrict.put(arrProvice[i], mapCity);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed document stops parsing at that point and keeps whatever was already
                // loaded.
                e.printStackTrace();
            }
        }
    }

    public String[] getProvice() {
        return arrProvice;
    }

    public String[] getCity(String provice) {
        return (mapCity.containsKey(provice)) ? mapCity.get(provice) : null;
    }

    public String[] getDistrict(String provice, String city) {
        return (mapDistrict.containsKey(provice) && mapDistrict.get(provice).containsKey(city)) ?
                mapDistrict.get(provice).get(city) : null;
    }
}
