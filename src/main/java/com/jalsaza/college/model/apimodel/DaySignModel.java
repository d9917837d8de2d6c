/*
 * Holds a sign-in result in res, with days as an int and last_time as text. A second object,
 * ext_1, lists task progress entries.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class DaySignModel extends BaseApiResponse{


    /**
     * This uses the nested Ext1Bean declared below, not the top-level Ext1Bean class of the same
     * name, whose counters are mostly strings.
     */
    public Ext1Bean ext_1;

    public static class TaskProcessBean {
        /** task_name : 签到
         * task_desc : 每日签到
         * task_type : 1
         * task_gold : 1
         * task_exp : 1
         * csc : 0
         * max_times : 1
         * done_times : 11
         * complete_status : 1 */

        public String task_name;
        public String task_desc;
        /**
         * Most counters here are ints, while csc and done_times stay strings.
         */
        public int task_type;
        public int task_gold;
        public int task_exp;
        public String csc;
        public int max_times;
        public String done_times;
        public int complete_status;
        public int task_id;
    }

    public static class Ext1Bean {
        /** task_process : [{"task_name":"签到","task_desc":"每日签到","task_type":1,"task_gold":1,"task_exp":1,"csc":"0","max_times":1,"done_times":11,"complete_status":1}]
         * show_task : 1 */

        public List<TaskProcessBean> task_process;
        public int show_task;
    }

    public ResBean res;
    public static class ResBean {
        public int days;
        public String last_time;
    }
}
