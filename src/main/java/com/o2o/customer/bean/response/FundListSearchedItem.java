/*
 * Empty class, declared with no fields or methods.
 */
package com.o2o.customer.bean.response;

public class FundListSearchedItem {
}
