package com.jalsaza.college.model.commonmodel;

/**
 * Category entry with numeric ids; isSelect is client-only state.
 */
public class CategoryBean {
    /**
     * id : 136
     * name : entertainment
     * pname : 第四及后会是飞火星
     * pid : 3
     * level : 2
     * sort : 0
     * topid : 122
     * type : 1
     * status : 1
     */
    public int id;
    public String name;
    public String pname;
    public int pid;
    public int level;
    public int sort;
    public int topid;
    public int type;
    public int status;

    public boolean isSelect;
}
