/*
 * Holds one van order parsed from a server JSON object and exposes it through getters, chainable
 * setters and derived values. The JSONObject constructor reads the keys one by one, each in its
 * own try block. A missing or mistyped key prints a stack trace and leaves that field at its
 * initializer default, often -1, an empty string or an empty list. String codes for the order
 * type, history status, vehicle type and special requests are mapped to the constants and display
 * values declared here. Route strings are split into district, location and place-id lists, and
 * the threshold delay is also pushed to a shared recorder. Pricing and countdown getters combine
 * the parsed amounts and timestamps, and deepCopySelf copies the order by a Gson round trip
 * through the nested LocationListAdapter.
 */
package com.wellaria.huolala.object;

import android.location.Location;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.wellaria.huolala.admin.ThresholdDelayRecorder;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.loader.DistrictLoader;
import com.wellaria.huolala.model.Standard;
import com.wellaria.huolala.utils.GsonManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VanOrder implements Serializable{
    /**
     * Created eagerly so the constructor can call setIdServicer on it without a null check; the
     * JSON supplies only its servicer id here.
     */
    private DriverInfo orderDriver =  new DriverInfo();
    private ArrayList<Surcharge> surchargeList = new ArrayList<>();
    private ArrayList<Discount> discountList = new ArrayList<>();
    /**
     * Stays -1, the value of ORDER_STATUS_NONE, unless history_type matches one of the five known
     * strings; setStatus can change it afterwards.
     */
    private int status = -1;
    /**
     * Stays -1 unless the JSON type string matches one of the five ORDER_TYPE_ codes; no named
     * constant stands for -1.
     */
    private int type = -1;
    protected String id = "";
    /**
     * Defaults to 0, and the presence check further down treats only -1 as absent, so an order
     * without this key still counts as having the promotion value.
     */
    protected int promoEasyVan =0;
    public int prepaymentHeld;
    protected int orderPlacedFrom;
    /**
     * Base amount read from cost; getPrice adds tips to it, while getPricePaidByClient starts from
     * chargePrice instead.
     */
    protected int cost;
    protected int roadFee;
    /*
    for road fee info top
     */
    public int freeCreditHeld;
    /*
    for road fee info bottom
     */
    protected int region_fee;
    /**
     * Stays at 1 when the passenger key is missing; the use of DEFAULT_NO_OF_PASSENGER before its
     * declaration compiles because it is a compile-time constant.
     */
    protected int passengerCount =DEFAULT_NO_OF_PASSENGER;
    public static final int DEFAULT_NO_OF_PASSENGER = 1;


    private String friendlyId = "";

    /**
     * Starting amount for getPricePaidByClient, which adds tips and subtracts pay_fee.
     */
    protected int chargePrice;
    private String driverName = "";
    private String driverPhoneNo = "";
    private String driverPlate = "";
    private String clientName = "";
    private String clientTel = "";
    /**
     * The three timestamps are epoch milliseconds, converted from the seconds the server sends
     * under time, txCreate and txRoute; -1 means the key was not received.
     */
    protected long beginTime =-1;
    protected long createTime =-1;
    protected long reRouteTime =-1;
    /**
     * One entry per addressStr element, in array order, with a part the element lacks stored as an
     * empty string.
     */
    private ArrayList<AddressInfo> addressInfoList = new ArrayList<>();
    protected String vehicleType = "";
    protected String phone = "";
    protected String text = "";
    /**
     * Raw path string as received; the same text is also split into pathDistrictList by the
     * constructor.
     */
    protected String idRouteStr = "";
    protected String commentByDriver = "";
    protected double ratingByDriver;
    protected double ratingByUser;
    protected String commentByUser = "";
    private String ratingToByDriver = "";
    protected int tips;
    /**
     * Status codes produced from history_type; -1 is the separate ORDER_STATUS_NONE.
     */
    public static final int ORDER_STATUS_CANCELLED = 0;
    public static final int ORDER_STATUS_REJECTED = 1;
    public static final int ORDER_STATUS_COMPLETED = 2;
    public static final int ORDER_STATUS_ASSIGNING = 3;
    public static final int ORDER_STATUS_IN_PROCESS = 4;
    public static final int ORDER_STATUS_NONE = -1;

    /**
     * Filter codes are a separate numbering from the status codes: completed is 2 in both, but
     * cancelled is 3 here and 0 as a status.
     */
    public static final int ORDER_FILTER_IN_PROCESS = 1;
    public static final int ORDER_FILTER_COMPLETED = 2;
    public static final int ORDER_FILTER_CANCELED = 3;

    // TODO: add more order types here
    protected int radius1;
    /**
     * Both delays are milliseconds converted from seconds at parse time; getRadiusDelayInMs picks
     * the first when the driver is within radius1 metres of the first route point, otherwise the
     * second.
     */
    protected int radius1DelayInMs;
    protected int radius2DelayInMs;
    private int valid;
    /**
     * Order type codes set from the JSON type string, for example "IN24HTMR" gives 8.
     */
    public static final int ORDER_TYPE_OUTDATE=5;
    public static final int ORDER_TYPE_IMMEDIATE = 6;
    public static final int ORDER_TYPE_IN24H = 7;
    public static final int ORDER_TYPE_IN24HTMR = 8;
    public static final int ORDER_TYPE_FUTURE = 9;
    /**
     * One entry per comma-separated code in path, each looked up through the DistrictLoader
     * singleton.
     */
    protected ArrayList<DistrictLoader.District> pathDistrictList = new ArrayList<>();
    /**
     * Routed through LocationListAdapter so deepCopySelf can write and rebuild it; entries may be
     * null where a latlong pair did not parse.
     */
    @JsonAdapter(LocationListAdapter.class)
    private ArrayList<Location> locationList = new ArrayList<>();
    /**
     * Comma-separated place_id values, kept as raw strings in the order received.
     */
    private ArrayList<String> placeIdList = new ArrayList<>();
    protected int userOrderPlacedCount;
    protected int userOrderCompletedCount;
    protected boolean isDriverDialed;
    private String interest="";
    private String city = "";
    private int pay_fee=0;
    private int perquisite_price;
    private int collection;
    /**
     * Absolute deadline in epoch milliseconds, computed at parse time as now plus the server's
     * count_down seconds; 0 when the key is absent.
     */
    private long count_down=0;
    private boolean favourite;
    private int vip_city;
    private ArrayList<Special> specialList = new ArrayList<>();
    private int start_price;
    private int exceed_distance;
    /**
     * Stays null, not an empty list, unless the JSON carries a standards array.
     */
    private List<Standard> standards;
    private String msg;
    private boolean loaded;
    private boolean star;
    /**
     * Epoch milliseconds from user_registered seconds; -1 when absent.
     */
    protected long userRegisteredTime=-1;
    /**
     * Milliseconds converted from thresholdDelay seconds; added to createTime by
     * getStartCountTime.
     */
    protected int thresholdDelayInMs;
    /**
     * Read from order_type_id and meant to be compared against the ORDER_FLEET_TYPE_ constants
     * below.
     */
    private int orderFleetType;
    public static final int ORDER_FLEET_TYPE_NONE = 0;
    public static final int ORDER_FLEET_TYPE_PRIORITY = 1;
    public static final int ORDER_FLEET_TYPE_PRIORITY_EXPIRED = 2;
    public static final int ORDER_FLEET_TYPE_FAV_DRIVERS_ONLY = 3;

    public int couponHeld;

    /**
     * No-arg constructor; Gson uses it when rebuilding an order in deepCopySelf, so the field
     * initializers run before the JSON values are applied.
     */
    public VanOrder(){}
    /**
     * Keys are read independently, so a failed read only prints its stack trace and later keys are
     * still read; the instance is always returned, even when jObj carries none of the keys.
     */
    public VanOrder(JSONObject jObj){
        try {
            freeCreditHeld = jObj.getInt("free_credit_held");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(jObj.has("perquisite_price")){
            try {
                perquisite_price = jObj.getInt("perquisite_price");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(jObj.has("pay_fee")){
            try {
                pay_fee = jObj.getInt("pay_fee");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(jObj.has("collection")){
            try {
                collection = jObj.getInt("collection");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(jObj.has("count_down")){
            try {
                // Example: count_down 30 read at epoch time T milliseconds stores T + 30000.
                count_down = System.currentTimeMillis()+jObj.getInt("count_down")*1000;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(jObj.has("vip_city")){
            try {
                vip_city = jObj.getInt("vip_city");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(jObj.has("msg")){
            try {
                msg = jObj.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(jObj.has("loaded")){
            try {
                loaded = jObj.getBoolean("loaded");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            city = jObj.getString("city");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            couponHeld = jObj.getInt("coupon_held");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            prepaymentHeld = jObj.getInt("prepayment_held");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            friendlyId = jObj.getString("ref");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            id = jObj.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            orderDriver.setIdServicer(jObj.getString("servicer_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            idRouteStr = jObj.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            orderPlacedFrom = jObj.getInt("order_placed_by");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each comma-separated code becomes one district; an exception part way through stops
            // the loop but keeps the districts already added.
            String[] pathStrArray = jObj.getString("path").split(",");
            for (String path : pathStrArray) {
                pathDistrictList.add(DistrictLoader.getInstance().code2LastKnownDistrict(path));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // latlong holds comma-separated lat|lng pairs, so "22.3|114.1,22.4|114.2" adds two
            // Locations; a pair that does not parse adds null rather than being skipped, keeping
            // positions in step with the latlong entries.
            for (String latLngStr : jObj.getString("latlong").split(",")) {
                locationList.add(latLngStr2Location(latLngStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (String tmpPlaceId : jObj.getString("place_id").split(",")) {
                placeIdList.add(tmpPlaceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            favourite = jObj.getBoolean("is_favorite");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            orderFleetType = jObj.getInt("order_type_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            promoEasyVan = jObj.getInt("promo_easyvan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cost = jObj.getInt("cost");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            roadFee = jObj.getInt("road_fee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Read only when the key is present, so a missing key leaves 0 without printing a
            // stack trace.
            if (jObj.has("start_price")){
                setStart_price(jObj.getInt("start_price"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jObj.has("exceed_distance")){
                setExceed_distance(jObj.getInt("exceed_distance"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jObj.has("region_fee")){
                region_fee =jObj.getInt("region_fee");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            chargePrice = jObj.getInt("charge_price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            vehicleType = jObj.getString("service_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jObj.has("standards")) {
            try {
                JSONArray Arraystandards = jObj.getJSONArray("standards");
                standards = new ArrayList<>();
                for (int j = 0; j < Arraystandards.length(); j++) {
                    Standard standard = new Standard();
                    // Each Standard sets only the fields whose keys are present; a non-object
                    // element throws and ends the loop, leaving the standards built so far in the
                    // list.
                    if (Arraystandards.getJSONObject(j).has("active")){
                        standard.setActive(Arraystandards.getJSONObject(j).getInt("active"));
                    }
                    if (Arraystandards.getJSONObject(j).has("name")){
                        standard.setName(Arraystandards.getJSONObject(j).getString("name"));
                    }
                    if (Arraystandards.getJSONObject(j).has("price")){
                        standard.setPrice(Arraystandards.getJSONObject(j).getString("price"));
                    }
                    standards.add(standard);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Starts as an empty array so a missing addressStr key leaves the loop below with nothing
        // to do instead of a null array.
        JSONArray addressJArray = new JSONArray();
        try {
            addressJArray = jObj.getJSONArray("addressStr");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Address and name are read separately, so an element missing one of them still adds an
        // AddressInfo with that part empty.
        for (int i = 0; i < addressJArray.length(); i++) {
            String address = "";
            String name = "";
            try {
                address = addressJArray.getJSONObject(i).getString("address");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                name = addressJArray.getJSONObject(i).getString("name");
            } catch (Exception e) {
                e.printStackTrace();
            }
            addressInfoList.add(new AddressInfo(address, name));
        }

        // This local shadows the type field, which is why the assignments below write this.type.
        String type = "";
        try {
            type = jObj.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The five checks are independent and at most one can match; an unknown or missing type
        // leaves this.type at -1.
        if ("OUTDATE".equals(type)) {
            this.type = ORDER_TYPE_OUTDATE;
        }
        if ("IMMEDIATE".equals(type)) {
            this.type = ORDER_TYPE_IMMEDIATE;
        }
        if ("IN24H".equals(type)) {
            this.type = ORDER_TYPE_IN24H;
        }
        if ("FUTURE".equals(type)) {
            this.type = ORDER_TYPE_FUTURE;
        }
        if ("IN24HTMR".equals(type)) {
            this.type = ORDER_TYPE_IN24HTMR;
        }
        String historyType = "";
        try {
            historyType = jObj.getString("history_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matching is case-sensitive, so for example "Completed" leaves status at -1.
        if ("cancelled".equals(historyType)) {
            status = ORDER_STATUS_CANCELLED;
        } else if ("rejected".equals(historyType)) {
            status = ORDER_STATUS_REJECTED;
        } else if ("completed".equals(historyType)) {
            status = ORDER_STATUS_COMPLETED;
        } else if ("assigning".equals(historyType)) {
            status = ORDER_STATUS_ASSIGNING;
        } else if ("in_process".equals(historyType)) {
            status = ORDER_STATUS_IN_PROCESS;
        }


        try {
            // Besides this order's field, the value goes to the ThresholdDelayRecorder singleton,
            // so each parsed order carrying the key overwrites the shared value; a missing key
            // leaves the recorder untouched.
            thresholdDelayInMs = jObj.getInt("thresholdDelay")*1000;
            ThresholdDelayRecorder.getInstance().setThresholdDelayInMs(thresholdDelayInMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            commentByDriver = jObj.getString("comment_by_driver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ratingByDriver = jObj.getDouble("rating_by_driver");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            ratingToByDriver = jObj.getString("rating_to");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            interest = jObj.getString("interest");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts at -1 so a missing key reads as not dialed; only the value 1 sets isDriverDialed.
        int driverCalledUser = -1;
        try {
            driverCalledUser = jObj.getInt("driver_called_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isDriverDialed = (driverCalledUser == 1);
        try {
            tips = jObj.getInt("tips");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jObj.has("start_price")){
                setStart_price(jObj.getInt("start_price"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jObj.has("exceed_distance")){
                setExceed_distance(jObj.getInt("exceed_distance"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Interpret order time
        try {
            // The JSON values are seconds; multiplying a long by 1000 gives epoch milliseconds.
            beginTime = jObj.getLong("time") * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            createTime = jObj.getLong("txCreate")*1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reRouteTime = jObj.getLong("txRoute")*1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            radius1 = jObj.getInt("radius_1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            radius1DelayInMs = jObj.getInt("radius_1_delay")*1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            radius2DelayInMs = jObj.getInt("radius_2_delay")*1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            driverName = jObj.getString("driver");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            driverPhoneNo = jObj.getString("drivertel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            driverPlate = jObj.getString("plate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            clientName = jObj.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            clientTel = jObj.getString("tel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Overwrites the default of 1 only when passenger parses as an int.
            passengerCount = jObj.getInt("passenger");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            text = jObj.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            userRegisteredTime = jObj.getLong("user_registered") * 1000;

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            valid = jObj.getInt("valid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            userOrderPlacedCount = jObj.getInt("user_orderplaced");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            userOrderCompletedCount = jObj.getInt("user_ordercompleted");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            star = jObj.getBoolean("is_star");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Discounts arrive inside the surcharge object under the DISCOUNT key; that array is held
        // aside here and parsed after the surcharge loop.
        JSONArray discountJArray = null;
        JSONObject surchargeJObj = null;
        try {
            surchargeJObj = jObj.getJSONObject("surcharge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (surchargeJObj != null) {
            // Every other key of the surcharge object is treated as one Surcharge entry, whatever
            // its name.
            Iterator<String> iter = surchargeJObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (!"DISCOUNT".equals(key)) {
                    try {
                        // Concatenating with "" turns the JSONObject into its JSON text for Gson;
                        // an entry that fails to parse is skipped without affecting the others.
                        surchargeList.add(GsonManager.getInstance().getDefaultGson().fromJson("" + surchargeJObj.getJSONObject(key), Surcharge.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        discountJArray = surchargeJObj.getJSONArray(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Sorted in Surcharge's natural order, so callers of getSurchargeList see that order
        // rather than the JSON key order.
        Collections.sort(surchargeList);

        // Each DISCOUNT element is parsed on its own, so one malformed element drops only itself.
        if (discountJArray != null) {
            for (int i = 0; i < discountJArray.length(); i++) {
                try {
                    discountList.add(GsonManager.getInstance().getDefaultGson().fromJson("" + discountJArray.getJSONObject(i), Discount.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        JSONArray sReqJArray = null;
        try {
            sReqJArray = jObj.getJSONArray("special_req");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*
        array length may equal 0
         */
        if (sReqJArray != null) {
            // A non-object element leaves sReqJObj null and is skipped; a valid element always
            // adds one Special.
            for (int i = 0; i < sReqJArray.length(); i++) {
                JSONObject sReqJObj = null;
                try {
                    sReqJObj = sReqJArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (sReqJObj != null) {
                    String option = "";
                    int price = 0;
                    try {
                        option = sReqJObj.getString("option");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Special special = new Special();
                    try {
                        price = sReqJObj.getInt("price");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    special.setPrice(price);
                    // Options outside the five cases still add a Special carrying only its price,
                    // with no text, background or colour set; a missing price gives 0.
                    switch (option) {
                        case "MOVING":
                            special.setSpecial_text("搬运");
                            special.setBackground(R.drawable.shape_moving);
                            special.setColor("#e94d34");
                            break;
                        case "TROLLEY":
                            special.setSpecial_text("板车");
                            special.setBackground(R.drawable.shape_trolley);
                            special.setColor("#4498dc");
                            break;
                        case "TAILBOARD":
                            special.setSpecial_text("尾板车");
                            special.setBackground(R.drawable.shape_last_shuttle);
                            special.setColor("#53a93f");
                            break;
                        case "ROUNDTRIPIM":
                            special.setSpecial_text("返程");
                            special.setBackground(R.drawable.shape_return);
                            special.setColor("#ff8c36");
                            break;
                        case "ROUNDTRIP":
                            special.setSpecial_text("回单");
                            special.setBackground(R.drawable.shape_receipt);
                            special.setColor("#d471bc");
                            break;
                    }
                    specialList.add(special);
                }
            }

        }

    }

    public String getMsg() {
        return msg;
    }

    /**
     * The setters of this group return this so calls can be chained on one order.
     */
    public VanOrder setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public long getCount_down() {
        return count_down;
    }

    public VanOrder setCount_down(long count_down) {
        this.count_down = count_down;
        return this;
    }

    public int getVip_city() {
        return vip_city;
    }

    public VanOrder setVip_city(int vip_city) {
        this.vip_city = vip_city;
        return this;
    }

    public ArrayList<Special> getSpecialList() {
        return specialList;
    }

    public VanOrder setSpecialList(ArrayList<Special> specialList) {
        this.specialList = specialList;
        return this;
    }

    public int getRegion_fee() {
        return region_fee;
    }

    public VanOrder setRegion_fee(int region_fee) {
        this.region_fee = region_fee;
        return this;
    }

    public int getChargePrice() {
        return chargePrice;
    }

    public VanOrder setChargePrice(int chargePrice) {
        this.chargePrice = chargePrice;
        return this;
    }

    public List<Standard> getStandards() {
        return standards;
    }

    public VanOrder setStandards(List<Standard> standards) {
        this.standards = standards;
        return this;
    }

    public int getStart_price() {
        return start_price;
    }

    public VanOrder setStart_price(int start_price) {
        this.start_price = start_price;
        return this;
    }

    public int getExceed_distance() {
        return exceed_distance;
    }

    public VanOrder setExceed_distance(int exceed_distance) {
        this.exceed_distance = exceed_distance;
        return this;
    }

    public int getValid() {
        return valid;
    }

    public VanOrder setValid(int valid) {
        this.valid = valid;
        return this;
    }

    public int getPerquisite_price() {
        return perquisite_price;
    }

    public VanOrder setPerquisite_price(int perquisite_price) {
        this.perquisite_price = perquisite_price;
        return this;
    }

    public int getPay_fee() {
        return pay_fee;
    }

    public VanOrder setPay_fee(int pay_fee) {
        this.pay_fee = pay_fee;
        return this;
    }

    public int getCollection() {
        return collection;
    }

    public VanOrder setCollection(int collection) {
        this.collection = collection;
        return this;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public VanOrder setLoaded(boolean loaded) {
        this.loaded = loaded;
        return this;
    }

    /**
     * Builds a new list of Surcharge copies made with the copy constructor; when removeDiscount is
     * true, entries whose key is DISCOUNT are left out, otherwise every entry is copied.
     */
    private ArrayList<Surcharge> deepCopySurchargeList(ArrayList<Surcharge> surchargeList,boolean removeDiscount){
        ArrayList<Surcharge> resultList=new ArrayList<>();
        for(Surcharge surcharge:surchargeList){
            if(!removeDiscount||!"DISCOUNT".equals(surcharge.getKey())){
                resultList.add(new Surcharge(surcharge));
            }
        }
        return resultList;



    }
    public ArrayList<Discount> getDiscountList() {
        return discountList;
    }
    public int getRoadFee(){
        return roadFee;
    }
    public int getCost(){
        return cost;
    }
    /**
     * Example: cost 120 and tips 10 give 130.
     */
    public int getPrice(){
        return cost+tips;
    }
    /**
     * Example: chargePrice 100, tips 10 and pay_fee 20 give 90.
     */
    public int getPricePaidByClient(){
        return chargePrice+tips-pay_fee;
    }
    /**
     * Sums the promotion amount, perquisite price and pay_fee; each missing key contributes 0
     * here.
     */
    public int getPricePaidByHuolala(){
        return promoEasyVan +getPerquisite_price()+pay_fee;
    }

    public int getTips(){
        return tips;
    }

    /**
     * True for any value other than -1, including the 0 left when the key was missing.
     */
    public boolean hasPromoEasyVan(){
        return this.promoEasyVan !=-1;
    }

    public String getCity() {
        return city;
    }

    public ArrayList<Location> getLocationList(){
        return  locationList;
    }
    /**
     * Serializes the whole order to JSON text with Gson and parses it back, so the copy shares no
     * mutable lists with this order; locationList goes through LocationListAdapter and static
     * constants are not written.
     */
    public VanOrder deepCopySelf(){
        String jStr =GsonManager.getInstance().getDefaultGson().toJson(this,VanOrder.class);
        return  GsonManager.getInstance().getDefaultGson().fromJson(jStr,VanOrder.class);
    }
    public String getFriendlyId(){
        return friendlyId;
    }
    /**
     * Returns null for null, empty, one-part or non-numeric input, e.g. "22.3|114.1" gives
     * latitude 22.3 and longitude 114.1, while "22.3" alone gives null.
     */
    private Location latLngStr2Location(String latLngStr){
        Location result = null;
        if (latLngStr != null && !latLngStr.isEmpty()) {
            // The pipe is escaped because split takes a regular expression, in which a bare |
            // would split between every character.
            String[] latLngArray = latLngStr.split("\\|");
            if (latLngArray.length >= 2) {
                double lat = Double.NaN,lng = Double.NaN;
                try {
                    lat = Double.valueOf(latLngArray[0]);
                    lng = Double.valueOf(latLngArray[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both values start as NaN, so if only the longitude fails to parse the pair is
                // still rejected.
                if (!Double.isNaN(lat) && !Double.isNaN(lng)){
                    // Created with an empty provider name, since the point comes from data, not a
                    // location provider.
                    result = new Location("");
                    result.setLatitude(lat);
                    result.setLongitude(lng);
                }
            }
        }
        return result;
    }
    public double getRatingByDriver(){
        return ratingByDriver;
    }
    public double getRatingByUser(){
        return ratingByUser;
    }

    public String getCommentByDriver(){
        return  commentByDriver;
    }
    public String getCommentByUser() {return commentByUser;}
    public int getType(){
        return  type;
    }
    public  boolean isDriverDialed(){
        return isDriverDialed;
    }
    public void setDriverDialed(boolean driverDialed){
        isDriverDialed = driverDialed;
    }

    public String getDriverPlate(){return driverPlate;}

    public String getClientName(){
        return  clientName;
    }
    public String getClientTel(){
        return  clientTel;
    }
    public int getStatus(){
        return status;
    }
    public void setStatus(int status){
        this.status = status;
    }

    public String getDriverName(){
        return  driverName;
    }
    public ArrayList<AddressInfo> getAddressInfoList(){
        return addressInfoList;
    }
    public String getDriverPhoneNo(){
        return  driverPhoneNo;
    }

    public int getPassengerCount(){
        return passengerCount;
    }

    /**
     * Treats both null and the literal text "null" as absent and returns an empty string for them.
     */
    public String getText() {
        return (text != null && !"null".equals(text)) ? text : "";
    }

    public String getId(){
        return id;
    }
    public void setId(String id){
        this.id = id;
    }
    public long getBeginTime(){
        return beginTime;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * The four known codes map to fixed display strings; any other code, including the empty
     * default, is returned unchanged.
     */
    public String getVehicleTypeFriendlyName() {
        if ("SMALLVAN".equals(getVehicleType())) {
            return "小面包车";
        } else if ("MIDDLEVAN".equals(getVehicleType())) {
            return "中面包车";
        } else if ("SMALLTRUCK".equals(getVehicleType())) {
            return "小货车";
        } else if ("MIDDLETRUCK".equals(getVehicleType())) {
            return "中货车";
        } else {
            return vehicleType;
        }
    }

    public ArrayList<DistrictLoader.District> getPathDistrictList() {
    return pathDistrictList;
}
    public ArrayList<String> getPlaceIdList(){
        return placeIdList;
    }
    private int getRadius1DelayInMs(){
        return radius1DelayInMs;
    }
    /**
     * Compares the straight-line distance in metres from the first route point to the driver
     * against radius1. The result is false when the driver location is null, the route has no
     * points or its first point did not parse. Only distance[0], the distance, is used.
     */
    private boolean isDriverImmediateAdvantage(Location driverLocation){
        boolean result = false;
        if (driverLocation != null && !locationList.isEmpty() && locationList.get(0) != null) {
            float[] distance = new float[3];
            Location.distanceBetween(locationList.get(0).getLatitude(),locationList.get(0).getLongitude(),driverLocation.getLatitude(),driverLocation.getLongitude(),distance);
            float distanceFromDriver = distance[0];
            result = distanceFromDriver <= radius1;
        }
        return result;
    }
    /**
     * Chooses the radius-1 delay when the driver is within radius1 metres of the first route
     * point; a null driver location or an empty route falls back to the radius-2 delay.
     */
    public int getRadiusDelayInMs(Location driverLocation){
        return isDriverImmediateAdvantage(driverLocation)?getRadius1DelayInMs():getRadius2DelayInMs();
    }
    private int getRadius2DelayInMs(){
        return radius2DelayInMs;
    }
    public long getCreateTime(){
        return createTime;
    }
    /**
     * Example: createTime 1,000,000 ms with a 5,000 ms threshold starts counting at 1,005,000; -1
     * is returned when createTime was never set.
     */
    public long getStartCountTime(){
        return getCreateTime()!=-1? getCreateTime()+getThresholdDelayInMs():-1;
    }
    /**
     * Continuing the example, a 10,000 ms radius delay stops counting at 1,015,000; -1 from
     * getStartCountTime passes through unchanged.
     */
    public long getStopCountTime(Location driverLocation){
        return getStartCountTime()!=-1? getStartCountTime()+getRadiusDelayInMs(driverLocation):-1;
    }

    public int getThresholdDelayInMs(){
        return thresholdDelayInMs;
    }
    /**
     * Returns an empty string for null or the literal text "null", otherwise the stored value.
     */
    public String getRatingToByDriver(){
        return ratingToByDriver==null?"":("null".equals(ratingToByDriver)?"":ratingToByDriver);
    }
    public String getInterest(){
        return interest;
    }
    public long getUserRegisteredTime(){
        return userRegisteredTime;
    }
    public int getUserOrderPlacedCount(){
        return userOrderPlacedCount;
    }
    public int getUserOrderCompletedCount(){
        return userOrderCompletedCount;
    }
    public boolean isStar() {
        return star;
    }
    public int getPromoEasyVan(){
        return promoEasyVan;
    }
    public ArrayList<Surcharge> getSurchargeList() {
        return surchargeList;
    }
    public DriverInfo getOrderDriver(){
        return orderDriver;
    }
    public boolean isFavourite() {
        return favourite;
    }
    public int getOrderFleetType(){
        return orderFleetType;
    }
    public long getReRouteTime() {
        return reRouteTime;
    }


    /**
     * Gson form of the route points, [[lat, lng], ...] with null for a point that did not parse: Gson
     * cannot reflect into android.location.Location on current platforms, and the points carry only
     * the coordinates latLngStr2Location sets.
     */
    static class LocationListAdapter extends TypeAdapter<ArrayList<Location>> {
        /**
         * Writes null for a null list and null for each null point, so positions survive the round
         * trip, e.g. [[22.3,114.1],null].
         */
        @Override
        public void write(JsonWriter out, ArrayList<Location> list) throws IOException {
            if (list == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (Location point : list) {
                // A null point is written as JSON null rather than dropped so read rebuilds the
                // list with the same length.
                if (point == null) {
                    out.nullValue();
                } else {
                    out.beginArray().value(point.getLatitude()).value(point.getLongitude()).endArray();
                }
            }
            out.endArray();
        }

        /**
         * Reads the format write produces: JSON null gives a null list, and each element is either
         * null or a two-number array.
         */
        @Override
        public ArrayList<Location> read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            ArrayList<Location> list = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                Location point = null;
                // A null element becomes a null entry, matching what write emits for a null point.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                } else {
                    // Expects exactly latitude then longitude; a third number would make endArray
                    // fail and the whole read throw.
                    in.beginArray();
                    point = new Location("");
                    point.setLatitude(in.nextDouble());
                    point.setLongitude(in.nextDouble());
                    in.endArray();
                }
                list.add(point);
            }
            in.endArray();
            return list;
        }
    }
}
