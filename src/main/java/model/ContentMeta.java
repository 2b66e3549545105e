package model;

public final class ContentMeta {
}
