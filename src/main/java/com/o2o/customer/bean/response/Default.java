/*
 * Empty class with no fields or methods of its own.
 */
package com.o2o.customer.bean.response;

public class Default {
}
