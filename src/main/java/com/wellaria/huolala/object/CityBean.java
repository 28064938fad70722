/*
 * Carries a city's display name and its list of area names, with chainable setters. The fields are
 * also public, so callers can assign them without the setters.
 */
package com.wellaria.huolala.object;

import java.util.List;

public class CityBean
{


    /**
     * name : 广东话
     * areas : ["北区","深水埗","九龙城","南区","中西区","灣仔","东区","油尖旺","观塘","九龙湾","荃湾","屯门","元朗","北区","烟台","大埔","沙田","西贡","屯门","北区","深水埗","九龙城","南区","中西区","灣仔","东区","油尖旺","观塘","九龙湾","荃湾","屯门","元朗","北区","烟台","大埔","沙田","西贡", "屯门"]
     */

    public String name;
    public List<String> areas;

    public String getName() {
        return name;
    }

    public CityBean setName(String name)
    {
        this.name = name;

        return this;
    }

    public List<String> getAreas() {
        return areas;
    }

    public CityBean setAreas(List<String> areas)
    {
        // The list reference is stored as given, not copied, and may repeat names, as the sample
        // above does.
        this.areas = areas;
        return this;
    }
}
