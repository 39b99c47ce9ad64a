package com.o2o.customer.bean.response;

import com.o2o.customer.bean.News;

/**
 * 一条新闻的详情: the same fields as a news item of the list
 */
public class NewsResponse extends News {
}
