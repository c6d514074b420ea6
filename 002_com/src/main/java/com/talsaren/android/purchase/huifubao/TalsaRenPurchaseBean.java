/*
 * A plain holder whose fields start null and change only through their setters. The price is kept
 * as text, so any parsing or unit belongs to the code that reads it, and server_id keeps its
 * underscore in getServer_id and setServer_id.
 */
package com.talsaren.android.purchase.huifubao;

/** One recharge order as the game describes it. */
public class TalsaRenPurchaseBean {
	private String cpOrderId, itemId, itemName, price, roleId, server_id;

	public String getCpOrderId() { return cpOrderId; }
	public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
	public String getItemId() { return itemId; }
	public void setItemId(String itemId) { this.itemId = itemId; }
	public String getItemName() { return itemName; }
	public void setItemName(String itemName) { this.itemName = itemName; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getServer_id() { return server_id; }
	public void setServer_id(String server_id) { this.server_id = server_id; }
}
