package com.sm.bean;

import java.util.ArrayList;

/**
 * One page of the page player: the blocks shown side by side on one screen.
 */
public class Page {
	ArrayList<Block> blocks;

	public Page(ArrayList<Block> blocks) {
		this.blocks = blocks;
	}

	public ArrayList<Block> getBlocks() {
		return blocks;
	}
}
