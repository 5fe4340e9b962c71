/*
 * Parses a response that lists customer-service entries. fromJson looks up the object stored under
 * the type name, reads its array, and turns each element into a CustomerService that it appends to
 * customerServices. The class only reads, so toJson returns null.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceResp implements BaseResp {
    public static final String TYPE_NAME = "CustomerServiceResp";
    public final String keyCustomerServices;
    public ArrayList<CustomerService> customerServices;
    /**
     * Keeps the raw array from the last fromJson call, or null when none was found.
     */
    public JSONArray itemArray;
    public CustomerServiceResp() {
        keyCustomerServices = "a";
        customerServices = new ArrayList<CustomerService>();
        itemArray = null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public ArrayList<CustomerService> getCustomerServices() {
        return customerServices;
    }

    /**
     * Items are appended, so calling fromJson twice on one instance doubles the list. If an
     * element is not a JSON object, getJSONObject throws and the loop stops, keeping the items
     * added before it. A missing wrapper object or a null argument changes nothing.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // the payload is nested under the type name
            JSONObject object = (JSONObject) jsonObject.opt(getTypeName());
            if (object != null) {
                try {
                    itemArray = object.optJSONArray(keyCustomerServices);

                    if (itemArray != null && itemArray.length() > 0) {
                        int len = itemArray.length();
                        CustomerService item;
                        for (int i = 0; i < len; ++i) {
                            item = new CustomerService();
                            item.fromJson(itemArray.getJSONObject(i));
                            customerServices.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setCustomerServices(ArrayList<CustomerService> customerServices) {
        this.customerServices = customerServices;
    }
}
