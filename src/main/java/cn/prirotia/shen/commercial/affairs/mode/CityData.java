/*
 * Holds a list of cities, each with its own list of areas, as nested non-static inner classes. All
 * fields start null, or 0 for section.
 */
package cn.prirotia.shen.commercial.affairs.mode;

import java.util.List;

/**
 * 自定义实体
 */
public class CityData {
    public List<City> city;

    /**
     * Non-static inner class: a City created with new needs an enclosing CityData instance.
     */
    public class City {
        public String cityid;
        public String cityname;
        public String img;
        public String url;
        public List<Area> areas;

        /**
         * Also non-static, so an Area needs an enclosing City instance.
         */
        public class Area {
            public String classify;
            public int section;
            public String id;
            public String areaname;
            public String img;
        }
    }
}
