// Part of the backend replacement (stubs/server): scrap collections. A user's collections (unique names) hold posts
// (itemType 1, realID = the post's num) and pictures (itemType 2, realID = imageIndex), each once, in the owner's order;
// only the owner changes them, anyone may look at them.

import java.util.ArrayList;
import java.util.List;

class Scraps {
	static final int MESSAGE = 1, IMAGE = 2;

	private static Json.Rec collection(long collectionID) {
		return Store.find(Store.collections, c -> c.l("collectionID") == collectionID);
	}

	/** the collection when the caller owns it */
	private static Json.Rec own(Server.Req r, long collectionID) {
		Json.Rec me = r.me(), c = collection(collectionID);
		return me == null || c == null || c.i("userIndex") != me.i("userIndex") ? null : c;
	}

	private static List<Json.Rec> items(long collectionID) {
		List<Json.Rec> list = Store.filter(Store.collectionItems, i -> i.l("collectionID") == collectionID);
		list.sort((a, b) -> Long.compare(a.l("order"), b.l("order")));
		return list;
	}

	/** gives the listed records (by key) the order of the list; the others follow in their order */
	private static void reorder(List<Json.Rec> list, String key, String ids) {
		List<Object> order = Media.tags(ids);
		list.sort((a, b) -> Long.compare(a.l("order"), b.l("order")));
		long next = order.size();
		for (Json.Rec x : list) {
			int pos = order.indexOf(x.l(key));
			x.put("order", pos >= 0 ? pos : next++);
		}
	}

	/** /user/getCollectionList.do: a user's collections; isScrapped tells whether one holds the given item (itemType, realID) */
	static Object getCollectionList(Server.Req r) {
		Json.Rec me = r.me();
		int userIndex = r.i("userID") > 0 ? r.i("userID") : me == null ? 0 : me.i("userIndex");
		List<Json.Rec> list = Store.filter(Store.collections, c -> c.i("userIndex") == userIndex);
		list.sort((a, b) -> Long.compare(a.l("order"), b.l("order")));
		List<Json.Rec> out = new ArrayList<>();
		for (Json.Rec c : Store.page(list, r.i("startPoint"), r.i("displayCount"))) {
			List<Json.Rec> items = items(c.l("collectionID"));
			Json.Rec image = Store.find(items, i -> i.i("itemType") == IMAGE);
			out.add(Json.obj("collectionID", c.l("collectionID"), "userID", c.i("userIndex"), "name", c.s("name"), "coverImage", c.s("coverImage"),
					"coverCode", c.l("collectionID") % 8 + 1, "titleImage", image == null ? "" : imageUrl(image), "numItem", items.size(),
					"isScrapped", Store.find(items, i -> i.i("itemType") == r.i("itemType") && i.l("realID") == r.l("realID")) != null ? 1 : 0));
		}
		return Json.obj("result", "success", "collectionList", out);
	}

	/** /user/insertOrModifyCollection.do: a new collection (collectionID 0 or less) or a new name and cover; DUPLICATE: the name is taken */
	static Object insertOrModifyCollection(Server.Req r) {
		Json.Rec me = r.me();
		String name = r.s("name");
		long id = r.l("collectionID");
		Json.Rec c = id > 0 ? own(r, id) : new Json.Rec();
		if (me == null || c == null || name == null || name.trim().isEmpty()) return Store.fail();
		if (Store.find(Store.collections, x -> x.i("userIndex") == me.i("userIndex") && x != c && x.s("name").equalsIgnoreCase(name.trim())) != null)
			return Store.result("DUPLICATE");
		c.with("name", name.trim()).with("coverImage", r.s("coverImage", ""));
		if (id <= 0) {
			c.with("collectionID", (long) Store.nextId("collection")).with("userIndex", me.i("userIndex")).with("time", Store.now())
					.with("order", (long) Store.filter(Store.collections, x -> x.i("userIndex") == me.i("userIndex")).size());
			Store.collections.add(c);
		}
		return Json.obj("result", "success", "collectionID", c.l("collectionID"));
	}

	/** /user/reorderCollection.do (a form POST): collectionIDs=3,1,2 */
	static Object reorderCollection(Server.Req r) {
		Json.Rec me = r.me();
		if (me == null) return Store.fail();
		reorder(Store.filter(Store.collections, c -> c.i("userIndex") == me.i("userIndex")), "collectionID", r.s("collectionIDs"));
		return Store.success();
	}

	static Object deleteCollection(Server.Req r) {
		Json.Rec c = own(r, r.l("collectionID"));
		if (c == null) return Store.fail();
		Store.collections.remove(c);
		Store.collectionItems.removeIf(i -> i.l("collectionID") == c.l("collectionID"));
		return Store.success();
	}

	private static String imageUrl(Json.Rec item) {
		Json.Rec img = Media.image(item.l("realID"));
		return img != null ? img.s("url") : item.s("url");
	}

	/** a post's contents as the app reads them: its JSON array, or its text (and picture) as contents */
	private static String contents(Json.Rec m) {
		String content = m.s("content") == null ? "" : m.s("content");
		if (content.trim().startsWith("[")) return content;
		List<Object> list = new ArrayList<>();
		list.add(Json.obj("type", "ftext", "text", content, "style", 0));
		if (m.s("imageLink") != null) list.add(Json.obj("type", "fimg", "url", m.s("imageLink"), "index", m.i("imageIndex"), "frame", m.b("hasFrame")));
		return Json.write(list);
	}

	/** /user/getCollectionItemList.do: the items in the owner's order; a deleted post comes without its contents */
	static Object getCollectionItemList(Server.Req r) {
		List<Json.Rec> items = items(r.l("collectionID"));
		List<Json.Rec> out = new ArrayList<>();
		int index = r.i("startPoint");
		for (Json.Rec i : Store.page(items, r.i("startPoint"), r.i("displayCount"))) {
			Json.Rec o = Json.obj("itemID", i.l("itemID"), "itemType", i.i("itemType"), "realID", i.l("realID"), "note", "", "index", index++,
					"tagPresetID", 0);
			if (i.i("itemType") == MESSAGE) {
				Json.Rec m = Timeline.message(i.l("realID"));
				if (m != null) o.put("content", contents(m));
			} else {
				Json.Rec img = Media.image(i.l("realID"));
				if (img != null) {
					o.putAll(img.copy("imageIndex", "url", "urlThum", "hasFrame", "dominantColor", "width", "height"));
					if (!img.a("tags").isEmpty()) o.put("tagPresetID", img.a("tags").get(0));
				} else {
					o.with("imageIndex", i.l("realID")).with("url", i.s("url"));
				}
			}
			out.add(o);
		}
		return Json.obj("result", "success", "itemList", out);
	}

	/** /user/insertItemToCollection.do: a post or a picture that exists (a picture may also come with its url), once per collection */
	static Object insertItemToCollection(Server.Req r) {
		Json.Rec c = own(r, r.l("collectionID"));
		int type = r.i("itemType");
		long realID = r.l("realID");
		boolean exists = type == MESSAGE ? Timeline.message(realID) != null : type == IMAGE && (Media.image(realID) != null || r.s("url") != null);
		if (c == null || !exists) return Store.fail();
		List<Json.Rec> items = items(c.l("collectionID"));
		if (Store.find(items, i -> i.i("itemType") == type && i.l("realID") == realID) != null) return Store.result("DUPLICATE");
		Json.Rec i = Json.obj("itemID", (long) Store.nextId("collectionItem"), "collectionID", c.l("collectionID"), "itemType", type, "realID", realID,
				"url", r.s("url"), "order", (long) items.size(), "time", Store.now());
		Store.collectionItems.add(i);
		return Json.obj("result", "success", "itemID", i.l("itemID"));
	}

	/** /user/reorderItemInCollection.do (a form POST): collectionID and itemIDs=5,4,6 */
	static Object reorderItemInCollection(Server.Req r) {
		Json.Rec c = own(r, r.l("collectionID"));
		if (c == null) return Store.fail();
		reorder(items(c.l("collectionID")), "itemID", r.s("itemIDs"));
		return Store.success();
	}

	static Object deleteItemFromCollection(Server.Req r) {
		Json.Rec c = own(r, r.l("collectionID"));
		if (c == null || !Store.collectionItems.removeIf(i -> i.l("collectionID") == c.l("collectionID") && i.l("itemID") == r.l("itemID")))
			return Store.fail();
		return Store.success();
	}
}
