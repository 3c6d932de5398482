/*
 * Keeps one instance built when the class loads; getInstance always returns that same object.
 */
package com.welvatro.cjzx.model;

/**
 * 汉字转拼音（单例）
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
