package io.nn.lpop;

/** Posted on the EventBus when a favourite was added or removed. */
public class FavouriteChangedEvent {
}
