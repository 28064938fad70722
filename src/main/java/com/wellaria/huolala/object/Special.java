/*
 * Describes one special request on an order, with a price, name, background, text, color, option,
 * count, quote flag and order. Only price, name, background, special_text and color have chainable
 * setters; option, count, is_quote and order are set through the public fields.
 */
package com.wellaria.huolala.object;

public class Special {
	public int price;
	public String name;
	public int background;
	public String special_text;
	public String color;
	public String option;
	public int count;
	public boolean is_quote;
	public String order;

	public Special setPrice(int price) {
		this.price = price;
		return this;
	}

	public String getName() {
		return name;
	}

	public Special setName(String name) {
		this.name = name;
		return this;
	}

	public Special setBackground(int background) {
		this.background = background;
		return this;
	}

	public Special setSpecial_text(String special_text) {
		this.special_text = special_text;
		return this;
	}

	public Special setColor(String color) {
		this.color = color;
		return this;
	}

	public int getBackground() {
		return background;
	}

	public String getSpecial_text() {
		return special_text;
	}

	public String getColor() {
		return color;
	}
	public String getOption() {
		return option;
	}
	public int getCount() {
		return count;
	}
	public int getPrice() {
		return price;
	}
	public String getOrder() {
		return order;
	}
	/**
	 * Named after the field, which Java allows since fields and methods live in separate
	 * namespaces.
	 */
	public boolean is_quote(){
		return is_quote;
	}

}
