package com.wellaria.huolala.admin;

import android.content.Context;

import com.wellaria.huolala.utils.Foundation;

/**
 * Per-country configuration (parallel arrays indexed by Singleton.getCountryIndex()) and the API
 * server in use: 0 Dev, 1 PRD, 2 STAGE, 3 a custom "host[:port]" (the dev server picker).
 */
public class CitiesManager extends Foundation {
    public static final int SERVER_DEV = 0;
    public static final int SERVER_PRD = 1;
    public static final int SERVER_STAGE = 2;
    public static final int SERVER_CUSTOM = 3;

    /** Api domains per server index (0 Dev, 1 PRD, 2 STAGE); one column per country. */
    private static final String[][] API_DOMAINS = {
            {"api.dev.vanservice.example:11001"},
            {"api.vanservice.example"},
            {"api-stg.vanservice.example"},
    };
    private static final String[] ENVIRONMENT_NAMES = {"Dev", "PRD", "STAGE", "Custom"};

    private static CitiesManager instance;

    private final Information information = new Information();
    private int serverIndex = -1;
    private String customServerAddress = "";

    public static synchronized CitiesManager getInstance() {
        if (instance == null) {
            instance = new CitiesManager();
        }
        return instance;
    }

    private CitiesManager() {
    }

    @Override
    public boolean init(Context context) {
        if (!super.init(context)) {
            log("cities: init rejected: already initialized");
            return false;
        }
        log("cities: init, server " + getEnvironment());
        return true;
    }

    /** The build environment's server until one is picked. */
    private int getServerIndex() {
        if (serverIndex >= 0) return serverIndex;
        AdminManager admin = AdminManager.getInstance();
        return admin.isDev() ? SERVER_DEV : admin.isStage() ? SERVER_STAGE : SERVER_PRD;
    }

    /** Picks the server (0 Dev, 1 PRD, 2 STAGE, 3 custom) and refreshes Singleton's endpoints. */
    public void setServerIndex(int index) {
        if (index < SERVER_DEV || index > SERVER_CUSTOM) return;
        serverIndex = index;
        log("cities: server " + getEnvironment());
        Singleton.getInstance().reInit();
    }

    /** "host" or "host:port", used when the server index is 3. */
    public void setCustomServerAddress(String address) {
        customServerAddress = address == null ? "" : address.trim();
    }

    /** Name of the server in use: "Dev", "PRD", "STAGE", or "Custom(host[:port])". */
    public String getEnvironment() {
        int index = getServerIndex();
        return index == SERVER_CUSTOM ? ENVIRONMENT_NAMES[index] + "(" + customServerAddress + ")" : ENVIRONMENT_NAMES[index];
    }

    public Information getInformation() {
        return information;
    }

    /** Country table; the app serves China only, so every array has one entry. */
    public class Information {
        /** Languages offered per country, the default first. */
        public final String[][] langChoice = {{"zh"}};
        /** Country codes (matched case-insensitively). */
        public final String[] countryChoice = {"CN"};
        /** 1: addresses are picked as exact map locations (not districts). */
        public final int[] EXACT_LOCATION_SELECTION_MODE = {1};

        private final String[] apiTarget = {"/api"};
        private final String[] filename = {"etiquette_cn.html"};

        /** Api host ("host[:port]") per country for the server in use. */
        public String[] getApiDomain() {
            int index = getServerIndex();
            if (index == SERVER_CUSTOM && !customServerAddress.isEmpty()) {
                String[] custom = new String[countryChoice.length];
                java.util.Arrays.fill(custom, customServerAddress);
                return custom;
            }
            return API_DOMAINS[index == SERVER_CUSTOM ? SERVER_DEV : index].clone();
        }

        /** Path of the api on the api host, per country. */
        public String[] getApiTarget() {
            return apiTarget.clone();
        }

        /** File name of the driver etiquette page, per country. */
        public String[] getFilename() {
            return filename.clone();
        }
    }
}
