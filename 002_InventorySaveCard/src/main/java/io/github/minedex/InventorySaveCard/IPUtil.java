package io.github.minedex.InventorySaveCard;

//Created by EventsClass; nothing calls it
public class IPUtil {
}
