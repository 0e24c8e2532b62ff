/*
 * Response model for a two-level list: tasklist holds Xiaoqu groups, each with a parent name and a
 * child list of XiaoQuChildren entries carrying name, id and url.
 */
package com.cymevia.dtts.domain;

import java.util.List;

/**
 * 校车结果
 *
 */
public class XiaoQuResult {

	/**
	 * tasklist : [{"parent":"黑龙江幼儿园","child":[{"name":"倒不如返回互粉互粉","id":"5725573a-5d75-4c68-a468-49949f78cd5f","url":"GKH8945","Topic":"GJH8945"},{"name":"大神跳吧幼儿园的上班","id":"b59d14fe-f682-4d1c-bbce-97256cb65438","url":"gfc8945","Topic":"bfc8945"},{"name":"干哪行吧上班","id":"df69c4ff-2361-41ce-94ed-ba958f93f8d9","url":"ooooooo","Topic":"jjj"},{"name":"幼儿园","id":"eb8dbe8c-ad72-4f20-aa65-d3f825994886","url":"999999","Topic":"999"}]}]
	 */
	public List<Xiaoqu> tasklist;


	/**
	 * One group: parent is the group's label and child its entries, in the order of the JSON
	 * array.
	 */
	public class Xiaoqu {
		/**
		 * parent : 黑龙江幼儿园
		 * child : [{"name":"倒不如返回互粉互粉","id":"5725573a-5d75-4c68-a468-49949f78cd5f","url":"GKH8945","Topic":"GJH8945"},{"name":"大神跳吧幼儿园的上班","id":"b59d14fe-f682-4d1c-bbce-97256cb65438","url":"gfc8945","Topic":"bfc8945"},{"name":"干哪行吧上班","id":"df69c4ff-2361-41ce-94ed-ba958f93f8d9","url":"ooooooo","Topic":"jjj"},{"name":"幼儿园","id":"eb8dbe8c-ad72-4f20-aa65-d3f825994886","url":"999999","Topic":"999"}]
		 */

		public String parent;
		public List<XiaoQuChildren> child;



	}

	/**
	 * Declares name, id and url only; the sample's Topic key has no matching field here, so that
	 * value is not kept on this object.
	 */
	public class XiaoQuChildren {
		/**
		 * name : 倒不如返回互粉互粉
		 * id : 5725573a-5d75-4c68-a468-49949f78cd5f
		 * url : GKH8945
		 * Topic : GJH8945
		 */

		public String name;
		public String id;
		public String url;

	}
}
