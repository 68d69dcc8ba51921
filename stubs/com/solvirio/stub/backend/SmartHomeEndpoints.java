/*
 * Stand-in for the vendor's back end (see BackendStandIn): the smart-home page and product images.
 * - the smart-home page (PAGE, the client config's smart_url): the devices the vendors' clouds report for
 *   the user of its "userid" (HomeEndpoints.addSmartDevice), with the page's links to add a device and to
 *   go back, which SmartHomeShowActivity follows.
 * - qryproductimg: each product asked for (productid, productcid, source) with its image's address on this
 *   server's image host.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvirio.stub.backend.BackendStandIn.Reply;

public final class SmartHomeEndpoints {

    /** The page's path on this server. */
    public static final String PAGE = "h5/smarthome.html";

    private SmartHomeEndpoints() {
    }

    static void register(BackendStandIn server) {
        server.on("qryproductimg", SmartHomeEndpoints::productImages);
    }

    private static Reply productImages(Call call) {
        JsonArray products = call.param(JsonObject.class).getAsJsonArray("productimgs");
        JsonArray images = new JsonArray();
        for (JsonElement e : products == null ? new JsonArray() : products) {
            JsonObject product = e.getAsJsonObject().deepCopy();
            String id = product.has("productid") ? product.get("productid").getAsString() : "";
            product.addProperty("productimg", call.serverUrl + "img/" + id);
            images.add(product);
        }
        JsonObject result = new JsonObject();
        result.add("productimgs", images);
        return Reply.ok(result);
    }

    static String page(Store store, String userId) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Smart home</title></head><body><h1>Smart home</h1><ul>");
        for (JsonElement e : store.userList(userId, "smartdevices")) {
            String name = e.getAsJsonObject().get("devicename").getAsString();
            page.append("<li>").append(name.replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
        }
        return page.append("</ul><a href=\"dingdong://weilian/add\">Add a device</a> "
                + "<a href=\"dingdong://local/back\">Back</a></body></html>").toString();
    }
}
