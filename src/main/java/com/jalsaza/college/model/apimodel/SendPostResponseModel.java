/*
 * Holds the reply to creating a post. res is a plain string result, and ext_1 adds the new post
 * id, a show_task flag and a per-task progress list.
 */
package com.jalsaza.college.model.apimodel;

import java.util.List;

public class SendPostResponseModel extends BaseApiResponse {
    /**
     * ext_1 : {"post_id":"26","show_task":"1","task_process":[{"task_name":"每日置业选房","task_desc":"发布1次置业选房","task_gold":"10","task_exp":"20","max_times":"1","done_times":1,"task_type":"2","task_id":"1","complete_status":1,"csc":"taskfabutiezi"},{"task_name":"试运行","task_desc":"测试任务内容","task_gold":"1","task_exp":"1","max_times":"1","done_times":"0","task_type":"2","task_id":"3","complete_status":3}]}
     */

    public String res;
    public Ext1Bean ext_1;

    public static class Ext1Bean {

        /**
         * post_id : 26
         * show_task : 1
         * task_process : [{"task_name":"每日置业选房","task_desc":"发布1次置业选房","task_gold":"10","task_exp":"20","max_times":"1","done_times":1,"task_type":"2","task_id":"1","complete_status":1,"csc":"taskfabutiezi"},{"task_name":"试运行","task_desc":"测试任务内容","task_gold":"1","task_exp":"1","max_times":"1","done_times":"0","task_type":"2","task_id":"3","complete_status":3}]
         */

        public String post_id;
        public String show_task;
        public List<TaskProcessBean> task_process;

        /**
         * Per-task progress entry. max_times and done_times are Strings, so checking whether a
         * task is used up needs both parsed; in the sample they are 1 and 1, which compare equal.
         */
        public static class TaskProcessBean {

            /**
             * task_name : 每日置业选房
             * task_desc : 发布1次置业选房
             * task_gold : 10
             * task_exp : 20
             * max_times : 1
             * done_times : 1
             * task_type : 2
             * task_id : 1
             * complete_status : 1
             * csc : taskfabutiezi
             */

            public String task_name;
            public String task_desc;
            public String task_gold;
            public String task_exp;
            public String max_times;
            public String done_times;
            public String task_type;
            public String task_id;
            public String complete_status;
            /**
             * The second sample task omits csc, so readers must allow this field to be unset.
             */
            public String csc;
        }
    }
}
