package mivevan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MenuTest {

	static TopPot midlet;

	@BeforeAll
	static void start() {
		midlet = Game.start();
	}

	@Test
	void startsAtTheMenu() {
		
		assertSame(midlet.gameView, Game.current());
		assertEquals(0, midlet.gameView.screenState);
	}
}
