/*
 * Wrapper holding a data list of CityBean entries with province and city codes.
 */
package com.jalsaza.college.model.commonmodel;

import java.util.List;

public class CityModels {
    public List<CityBean> data;
}
