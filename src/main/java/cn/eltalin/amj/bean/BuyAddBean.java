/*
 * Response with only the shared code and msg fields.
 */
package cn.eltalin.amj.bean;

public class BuyAddBean extends BaseBean {
}
