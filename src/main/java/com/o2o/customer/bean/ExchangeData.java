/*
 * Holds one currency quote as a currency name, the latest price as a double and the rise as text,
 * set through the constructor or setters, with no logic.
 */
package com.o2o.customer.bean;

public class ExchangeData {
	
	private String currency;
	
	/**
	 * Stored as a double, so decimal prices carry binary rounding; any exact display needs
	 * formatting.
	 */
	private double newPrice;
	
	private String priceRise;
	
	public ExchangeData(String currency,double newPrice,String priceRise,String priceFall){
		this.currency = currency;
		this.newPrice = newPrice;
		this.priceRise = priceRise;
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public double getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}

	public String getPriceRise() {
		return priceRise;
	}

	public void setPriceRise(String priceRise) {
		this.priceRise = priceRise;
	}
	
}
