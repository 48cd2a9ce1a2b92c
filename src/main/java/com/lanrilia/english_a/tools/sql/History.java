package com.lanrilia.english_a.tools.sql;

/**
 * A locally watched material (MeOther's history), saved through LitePal in its own table. It has
 * a favourite's fields: ids is the material id, time the text of when it was saved.
 */
public class History extends Collection {
}
