/*
 * Carries app metadata: package size, URL and message, an environment level, a min/max revision
 * range, two API URL prefixes, and revision numbers for city, zone, request and error message
 * data.
 */
package com.wellaria.huolala.object;

public class Meta2Data {
    /*
    {
"pkg_size":30810409,
"pkg_msg":"testing",
"env_level":1,
"min_revision":1,
"max_revision":2147483647,
"city_info_revision":5,
"zone_revision":5,
"special_req_revision":5,
"normql_req_revision":5,
"error_msg_revision":5
}
     */
    public int pkg_size;
    public String pkg_url;
    public String pkg_msg;
    public int env_level;
    public int min_revision;
    public int max_revision;
    public String api_url_prefix;
    public String api_url_prefix2;
    public int city_info_revision;
    public int zone_revision;
    public int special_req_revision;
    public int normql_req_revision;
    public int error_msg_revision;

}
