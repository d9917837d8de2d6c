/*
 * Top-level task-progress holder. show_task and most task counters are strings, while done_times
 * and task_id are ints.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class Ext1Bean {
    /** task_name : 签到
     * task_desc : 每日签到
     * task_type : 1
     * task_gold : 1
     * task_exp : 1
     * csc : 0
     * max_times : 1
     * done_times : 11
     * complete_status : 1 */

    public List<TaskProcessBean> task_process;
    public String show_task;

    public static class TaskProcessBean {
        public String task_name;
        public String task_desc;
        public String task_type;
        public String task_gold;
        public String task_exp;
        public String csc;
        public String max_times;
        /**
         * This is an int here but a String in DaySignModel.TaskProcessBean, so values moved
         * between the two classes need conversion.
         */
        public int done_times;
        public String complete_status;
        public int task_id;
    }
}
