package com.hj.kouyu700.structure;

/**
 * One sentence of a book: the English original, its translation, a short note, the audio file name
 * and the favourite id (group * 1000 + index).
 */
public class Sentence
{
	private String translation;

	private String explain;

	private String original;

	private String mp3url;

	private int id;

	public Sentence(String translation, String explain, String original, String mp3url, int id)
	{
		this.translation = translation;
		this.explain = explain;
		this.original = original;
		this.mp3url = mp3url;
		this.id = id;
	}

	public String getTranslation()
	{
		return translation;
	}

	public String getExplain()
	{
		return explain;
	}

	public String getOriginal()
	{
		return original;
	}

	public String getMp3url()
	{
		return mp3url;
	}

	public int getId()
	{
		return id;
	}
}
