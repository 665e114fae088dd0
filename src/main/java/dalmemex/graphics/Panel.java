/*
 * Draws a four-player card table in a Swing label and turns mouse clicks into plays. A state value
 * moves from a start screen to a lobby, a loading screen, the game and a ten-second end screen,
 * and paint and the mouse handlers each branch on it. Every rectangle is derived from the clip
 * captured in the last paint, and the hit tests repeat the paint geometry so clicks land on what
 * was drawn. Clicks build Play objects for the current Match, network callbacks feed remote plays
 * into the Game and move the state, and one lock is held while these paths read or change it.
 */
package dalmemex.graphics;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import dalmemex.Dalmemex;
import dalmemex.network.BuyDeck;
import dalmemex.network.BuyTrash;
import dalmemex.network.Discard;
import dalmemex.network.InsertMeld;
import dalmemex.network.NewMeld;
import dalmemex.network.Play;
import dalmemex.network.StartGame;
import dalmemex.system.Card;
import dalmemex.system.Game;
import dalmemex.system.Match;
import dalmemex.system.Meld;
import dalmemex.system.Team;
import dalmemex.system.TeamScore;
import dalmemex.system.DalmemexException;

/**
 * Listens to its own mouse events, so hover flags set in mouseMoved are read by the next paint.
 */
public class Panel  extends JLabel implements MouseMotionListener, MouseListener {

	private static final long serialVersionUID = -1247178919164372078L;
	
	// Enums
	
	private enum HandPosition {
		
		/**
		 * SOUTH is always this client. Declaration order matters: getPlayerName uses each
		 * constant's index (SOUTH 0, WEST 1, NORTH 2, EAST 3) to pick the seat that many turns
		 * after this client.
		 */
		SOUTH,
		WEST,
		NORTH,
		EAST;
		
		/**
		 * Side hands lie along the screen height, so paintHand swaps its x and y axes for these
		 * two.
		 */
		private boolean isVertical() {
			return (this == WEST || this == EAST);
		}
		
	}
	
	/**
	 * Screens in session order: IDLE before connecting, CONNECTED in the lobby, GAME while waiting
	 * for the shared seed, PLAYING during a game, ENDED showing the final score until the timer
	 * thread returns to CONNECTED.
	 */
	private enum PanelState {
		
		IDLE,
		CONNECTED,
		GAME,
		PLAYING,
		ENDED
		
	}
	
	// Mutex
	
	private final Object MUTEX = new Object();
	
	// Model
	
	private Dalmemex dalmemex;
	
	/**
	 * Built anew for each game from its seed; null until the first game starts, so only code
	 * reached in PLAYING or later uses it.
	 */
	private Game game;
	
	/**
	 * Key for this client's hand and melds in the Match.
	 */
	private String myName;
	
	/**
	 * Seat number from gameStarted; 0 until then, which makes getPlayerName return an empty name.
	 */
	private int myPos;
	
	/**
	 * Maps seat numbers to player names; the turn highlight matches game.getTurn() against these
	 * keys.
	 */
	private Map<Integer, String> opponents;
	
	private PanelState state = PanelState.IDLE;
	
	/**
	 * Captured at the start of each paint; every layout method reads it, so paint must have run
	 * once before a mouse handler computes any bounds.
	 */
	private Rectangle clip;
	
	/**
	 * Hover flags like this one are set by mouseMoved and read by paint to turn a button yellow or
	 * shade a pile blue.
	 */
	private boolean connectButtonOver;
	
	private boolean startButtonOver;
	
	private boolean playingDisconnectButtonOver;
	
	private boolean scoreButtonOver;
	
	private boolean deckOver;
	
	private boolean trashOver;
	
	/**
	 * Index into this client's hand under the pointer, or -1 for none.
	 */
	private int handCardIndexOver = -1;
	
	/**
	 * Last result of getMeldAtPoint: a meld index, -1 for empty space on this client's half of the
	 * table, or -2 for outside it; starting at -2 means nothing is shaded.
	 */
	private int meldIndexOver = -2;
	
	/**
	 * Toggled by the score button; paint also shows the score while ENDED whatever this holds.
	 */
	private boolean showScore;
	
	/**
	 * Cards picked from this client's hand for the next discard or meld; a fresh Vector per game,
	 * cleared after table plays and when a new match begins.
	 */
	private List<Card> selecteds;
	
	// Constructors
	
	public Panel(Dalmemex dalmemex) {
		
		this.dalmemex = dalmemex;
		
		// Registering itself means hover and click events reach the same object that paints.
		this.addMouseMotionListener(this);
		
		this.addMouseListener(this);
		
	}
	
	// paint

	@Override
	public void paint(Graphics graphics) {
		
		// The label paints first and the background fill below then covers it.
		super.paint(graphics);
		
		// Held for the whole frame so network callbacks and the end-of-game thread cannot swap the
		// game or state mid-paint.
		synchronized (MUTEX) {
			
			Graphics2D g = (Graphics2D) graphics;
			
			// Stored for the layout methods called in this frame and by later mouse events.
			clip = g.getClipBounds();
			
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			
			g.setColor(Constants.BACKGROUND_COLOR);
			g.fillRect(0, 0, clip.width, clip.height);
			
			if(this.state == PanelState.IDLE) {
				
				paintTitle(g);
				
				paintButton(g, "Conectar", getConnectButtonBounds(), Constants.LARGE_BUTTON_FONT_SIZE, connectButtonOver);
				
			} else if(this.state == PanelState.CONNECTED) {
				
				paintTitle(g);
				
				paintButton(g, "Desconectar", getConnectButtonBounds(), Constants.LARGE_BUTTON_FONT_SIZE, connectButtonOver);
				paintButton(g, "Iniciar Jogo", getStartButtonBounds(), Constants.LARGE_BUTTON_FONT_SIZE, startButtonOver);
				
			} else if(this.state == PanelState.GAME) {
				
				paintLoading(g);
				
			} else if(this.state == PanelState.PLAYING) {
				
				// The end is detected while painting: the state moves to ENDED at once, so this
				// branch runs once per game, and the score is drawn further down in the same
				// frame.
				if(this.game.isGameEnded()) {
					
					this.state = PanelState.ENDED;
					// Waits ten seconds without the lock, then takes it to return to the lobby and
					// close the score. An interrupt prints the trace and returns to the lobby
					// early.
					new Thread() {
						
						@Override
						public void run() {
							
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							synchronized (MUTEX) {
								Panel.this.state = PanelState.CONNECTED;
								Panel.this.hideScore();
								Panel.this.repaint();
							}
							
						}
						
					}.start();
					
				} else {
					
					// The table is split across its middle: the lower half holds this client's
					// melds and the upper half those drawn for the west seat.
					Rectangle table = getTableBounds();
					g.setColor(Color.WHITE);
					g.draw(table);
					g.drawLine(table.x, table.y + table.height / 2, table.x + table.width, table.y + table.height / 2);
					
					g.draw(getDeckBounds());
					g.draw(getTrashBounds());
					
					g.draw(getHandBounds(HandPosition.SOUTH));
					g.draw(getHandBounds(HandPosition.WEST));
					g.draw(getHandBounds(HandPosition.NORTH));
					g.draw(getHandBounds(HandPosition.EAST));
					
					// On another player's turn, each side's player name is looked up among
					// opponents and the side is filled when that entry's seat equals the turn; on
					// this client's turn the south band is filled directly.
					int turn = this.game.getTurn();
					if(turn != this.myPos) {
						
						for(HandPosition position : HandPosition.values()) {
						
							String playerName = getPlayerName(position);
							for(Map.Entry<Integer, String> entry : this.opponents.entrySet()) {
								
								// The inner loop stops at the first entry that matches both name
								// and turn; the outer loop still checks every side.
								if(playerName.equals(entry.getValue())) {
									
									if(turn == entry.getKey()) {
										
										g.setColor(Constants.TURN_COLOR);
										g.fill(getHandBounds(position));
										
										break;
										
									}
									
								}
								
							}
							
						}
						
					} else {
						
						g.setColor(Constants.TURN_COLOR);
						g.fill(getHandBounds(HandPosition.SOUTH));
						
					}
					
					// The deck is stacked face down and the trash face up, each with its count
					// written beneath.
					paintCardPile(g, this.game.getMatch().getDeck(), "Monte", getDeckBounds(), false, this.deckOver);
					paintCardPile(g, this.game.getMatch().getTrash(), "Lixeira", getTrashBounds(), true, this.trashOver);
					
					paintHand(g, HandPosition.SOUTH);
					paintHand(g, HandPosition.WEST);
					paintHand(g, HandPosition.NORTH);
					paintHand(g, HandPosition.EAST);
					
					// Only the south and west sides get melds on the table, south in the lower
					// half and west in the upper half.
					paintMelds(g, HandPosition.SOUTH);
					paintMelds(g, HandPosition.WEST);
					
					paintButton(g, "Pontua\u00e7\u00e3o", getScoreButtonBounds(), Constants.SMALL_BUTTON_FONT_SIZE, this.scoreButtonOver);
					paintButton(g, "Desconectar", getPlayingDisconnectButtonBounds(), Constants.SMALL_BUTTON_FONT_SIZE, this.playingDisconnectButtonOver);
					
				}
				
			}
			
			// Drawn last so the score box sits over the table; the metrics are built here because
			// paintScore measures text before it sets any font.
			if(this.state == PanelState.ENDED || isScoreVisible())
				paintScore(g, g.getFontMetrics(new Font("Trade Winds", Font.BOLD, 22)), g.getFontMetrics(new Font("Trade Winds", Font.PLAIN, 18)));
			
		}
		
	}
	
	// Mouse
	
	@Override
	public void mouseMoved(MouseEvent e) {
		
		// Recomputes only the hover flags of the current screen, then picks the hand cursor if any
		// is set and repaints.
		synchronized (MUTEX) {
			
			boolean handCursor = false;
			
			if(this.state == PanelState.IDLE) {
				
				this.connectButtonOver = getConnectButtonBounds().contains(e.getPoint());
				
				handCursor = this.connectButtonOver;
				
			} else if(this.state == PanelState.CONNECTED) {
				
				this.connectButtonOver = getConnectButtonBounds().contains(e.getPoint());
				
				this.startButtonOver = getStartButtonBounds().contains(e.getPoint());
				
				handCursor = this.connectButtonOver || this.startButtonOver;
				
			} else if(this.state == PanelState.PLAYING) {
				
				this.scoreButtonOver = getScoreButtonBounds().contains(e.getPoint());
				
				// While the score is open only the score button tracks the pointer; the other
				// flags keep the values they had when it opened.
				if(!isScoreVisible()) {
					
					this.playingDisconnectButtonOver = getPlayingDisconnectButtonBounds().contains(e.getPoint());
					
					this.deckOver = getDeckBounds().contains(e.getPoint());
					this.trashOver = getTrashBounds().contains(e.getPoint());
					
					// Both hit tests read the game, which exists once the state is PLAYING.
					this.handCardIndexOver = getCardAtPoint(e.getPoint());
					this.meldIndexOver = getMeldAtPoint(e.getPoint());
					
				}
				
				// -1 is still clickable for the meld test, since a click on empty table makes a
				// new meld; only -2, outside the table, counts as no meld.
				handCursor = this.playingDisconnectButtonOver || this.scoreButtonOver || this.deckOver || this.trashOver || this.handCardIndexOver != -1 || this.meldIndexOver != -2;
				
			}
			
			this.setCursor(new Cursor(handCursor ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
			
			this.repaint();
			
		}
		
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		
		synchronized (MUTEX) {
			
			if(this.state == PanelState.IDLE) {
				
				boolean connectClick = getConnectButtonBounds().contains(e.getPoint());
				if(connectClick) {
					
					// The state moves only when connect reports success; a failed attempt leaves
					// the start screen.
					if(this.dalmemex.connect())
						this.state = PanelState.CONNECTED;
					
				}
				
			} else if(this.state == PanelState.CONNECTED) {
				
				boolean connectClick = getConnectButtonBounds().contains(e.getPoint());
				boolean startClick = getStartButtonBounds().contains(e.getPoint());
				
				if(connectClick) {
					
					boolean isDisconnected = this.dalmemex.disconnect();
					if(isDisconnected)
						this.state = PanelState.IDLE;
					
				} else if(startClick) {
					
					// Only sends a request; the state changes later, when gameStarted is called.
					this.dalmemex.requestStartGame();
					
				}
				
			} else if(this.state == PanelState.PLAYING) {
				
				// Read before the toggle so a click that opens the score is not also handled as a
				// table click.
				boolean scoreVisible = isScoreVisible();
				
				boolean scoreClick = getScoreButtonBounds().contains(e.getPoint());
				if(scoreClick) {
					
					if(scoreVisible)
						hideScore();
					else
						showScore();
					
				} else if(!scoreVisible) {
					
					boolean connectClick = getPlayingDisconnectButtonBounds().contains(e.getPoint());
					if(connectClick) {
						
						// A failed disconnect keeps the game screen.
						boolean disconnected = this.dalmemex.disconnect();
						if(disconnected)
							this.state = PanelState.IDLE;
						
					} else {
						
						// Rule violations from any play come back as a DalmemexException and are
						// shown as an error dialog. The state does not change.
						try {
						
							boolean deckClick = getDeckBounds().contains(e.getPoint());
							boolean trashClick = getTrashBounds().contains(e.getPoint());
							
							// Pile clicks are tried first; the table and hand checks below still
							// run, but their rectangles do not overlap the piles.
							if(deckClick) {
								
								Play play = new BuyDeck(this.myName, this.myPos);
								this.game.getMatch().play(play);
								
							} else if(trashClick) {
								
								// The trash does two jobs: while the match is buying a click takes
								// the trash, otherwise it discards the selected cards.
								if(this.game.getMatch().isBuying()) {
									
									Play play = new BuyTrash(this.myName, this.myPos);
									this.game.getMatch().play(play);
									
								} else {
									
									Play play = new Discard(this.myName, this.myPos, this.selecteds);
									this.game.getMatch().play(play);
									
									// Reached only when the discard was accepted; a thrown
									// exception skips it, so the selection survives a rejected
									// play.
									unselectAllCards();
									
								}
								
							}
							
							boolean myTableClick = getMyTableBounds().contains(e.getPoint());
							boolean handClick = getMyHandBounds().contains(e.getPoint());
							
							if(myTableClick) {
								
								// The point is already inside this client's half of the table, so
								// the result is -1 for empty space, making a new meld, or the
								// index of the meld to extend.
								int meldIndex = getMeldAtPoint(e.getPoint());
								
								if(meldIndex == -1) {
									
									Play play = new NewMeld(this.myName, this.myPos, this.selecteds);
									this.game.getMatch().play(play);
									
								} else if(meldIndex >= 0) {
									
									Play play = new InsertMeld(this.myName, this.myPos, meldIndex, this.selecteds);
									this.game.getMatch().play(play);
									
								}
								
								// Runs only when the meld play returned normally; a rejected play
								// keeps the selection.
								unselectAllCards();
								
							} else if(handClick) {
								
								// Indexes from getCardAtPoint follow this list's order, since it
								// and paintHand lay the hand out in list order.
								List<Card> hand = this.game.getMatch().getHand(this.myName);
								
								int cardIndex = getCardAtPoint(e.getPoint());
								if(cardIndex != -1) {
									
									// Clicking a selected card deselects it; clicking any other
									// adds it.
									Card card = hand.get(cardIndex);
									if(isSelected(card))
										unselectCard(card);
									else
										selectCard(card);
									
								}
								
							}
							
						} catch (DalmemexException ex) {
							
							// The modal dialog is shown while the lock is held, so any other
							// thread needing the lock waits until it closes.
							JOptionPane.showMessageDialog(Panel.this, ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
							
						}
						
					}
					
				}
				
			}
			
			// Repaints after every click, whether or not anything changed.
			this.repaint();
			
		}
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Do nothing
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Do nothing
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Do nothing
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Do nothing
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// Do nothing
	}
	
	// Title
	
	private void paintTitle(Graphics2D g) {
		
		// Placed relative to the connect button: the large title starts 280 pixels above it and
		// the credit lines follow one title ascent plus height further down.
		Rectangle buttonBounds = getConnectButtonBounds();
		int y = (int) (buttonBounds.getY() - 280);
		
		g.setFont(new Font("Trade Winds", Font.PLAIN, 60));
		FontMetrics metrics = g.getFontMetrics();
		
		g.setColor(Color.WHITE);
		String text = "DALMEMEX";
		g.drawString(text, (int) ((this.clip.getWidth() - metrics.stringWidth(text)) / 2f), y + metrics.getAscent());
		
		g.setFont(new Font("Trade Winds", Font.PLAIN, 20));
		y += metrics.getAscent() + metrics.getHeight();
		metrics = g.getFontMetrics();
		
		String[] names = {
				"Ana Ribeiro",
				"Bruno Carvalho",
				"Clara Mendes"
		};
		
		// Three lines, one line height apart, each centered in the clip width.
		for(int i = 0; i < 3; i++)
			g.drawString(names[i], (int) ((this.clip.getWidth() - metrics.stringWidth(names[i])) / 2f), y + metrics.getAscent() + (i * metrics.getHeight()));
		
	}
	
	// Button
	
	private void paintButton(Graphics2D g, String text, Rectangle rect, int fontSize, boolean over) {
		
		// Text is centered both ways: across by string width, and down by putting the baseline at
		// ascent plus half the spare height.
		g.setFont(new Font("Trade Winds", Font.PLAIN, fontSize));
		FontMetrics metrics = g.getFontMetrics();
		
		RoundRectangle2D round = new RoundRectangle2D.Float(rect.x, rect.y, rect.width, rect.height, 10, 10);
		g.setColor(over ? Color.YELLOW : Color.WHITE);
		g.fill(round);
		g.setColor(Color.BLACK);
		g.draw(round);
		
		g.drawString(text, rect.x + ((rect.width - metrics.stringWidth(text)) / 2), rect.y + metrics.getAscent() + ((rect.height - metrics.getHeight()) / 2));
		
	}

	// Connect Button
	
	private Rectangle getConnectButtonBounds() {
		
		// Centered across and 100 pixels below the middle; a 1200 by 800 clip puts it at (475,
		// 485).
		int x = (this.clip.width - Constants.LARGE_BUTTON_WIDTH) / 2;
		int y = (this.clip.height - Constants.LARGE_BUTTON_HEIGHT) / 2 + 100;
		
		return new Rectangle(x, y, Constants.LARGE_BUTTON_WIDTH, Constants.LARGE_BUTTON_HEIGHT);
		
	}
	
	// Start Button
	
	private Rectangle getStartButtonBounds() {
		
		int x = (this.clip.width - Constants.LARGE_BUTTON_WIDTH) / 2;
		// 45 pixels below the connect button, leaving a 15-pixel gap between the two 30-pixel
		// buttons.
		int y = (this.clip.height - Constants.LARGE_BUTTON_HEIGHT) / 2 + 100 + 45;
		
		return new Rectangle(x, y, Constants.LARGE_BUTTON_WIDTH, Constants.LARGE_BUTTON_HEIGHT);
		
	}
	
	// Loading
	
	private void paintLoading(Graphics2D g) {
		
		g.setFont(new Font("Trade Winds", Font.PLAIN, 20));
		FontMetrics metrics = g.getFontMetrics();
		
		g.setColor(Color.WHITE);
		String text = "Iniciando jogo, aguarde um momento.";
		g.drawString(text, (int) ((clip.getWidth() - metrics.stringWidth(text)) / 2f), (int) (((clip.getHeight() - metrics.getHeight()) / 2f) + metrics.getAscent()));
		
	}

	// Score Button
	
	private Rectangle getScoreButtonBounds() {
		
		// Stacked above the disconnect button at bottom right; with clip height 800 it starts at
		// 800 - 40 - 10 = 750, and the east hand band stops 5 pixels above that.
		int x = this.clip.width - Constants.SMALL_BUTTON_WIDTH - 5;
		int y = this.clip.height - 2 * Constants.SMALL_BUTTON_HEIGHT - 10;
		
		return new Rectangle(x, y, Constants.SMALL_BUTTON_WIDTH, Constants.SMALL_BUTTON_HEIGHT);
		
	}

	// Playing Disconnect Button
	
	private Rectangle getPlayingDisconnectButtonBounds() {
		
		// Bottom right, 5 pixels in from both edges; at clip height 800 it starts at 775.
		int x = this.clip.width - Constants.SMALL_BUTTON_WIDTH - 5;
		int y = this.clip.height - Constants.SMALL_BUTTON_HEIGHT - 5;
		
		return new Rectangle(x, y, Constants.SMALL_BUTTON_WIDTH, Constants.SMALL_BUTTON_HEIGHT);
		
	}
	
	// Table

	private Rectangle getTableBounds() {
		
		// The table fills what the hand bands and the pile column leave: a 1200 by 800 clip gives
		// (120, 120) and 820 by 540, the extra 20 pixels going to the taller south band.
		int width = (int) (this.clip.getWidth() - 2 * Constants.HAND_SIZE - Constants.DECK_TRASH_WIDTH);
		int height = (int) (this.clip.getHeight() - 2 * Constants.HAND_SIZE - 20);
		
		return new Rectangle(Constants.HAND_SIZE, Constants.HAND_SIZE, width, height);
		
	}
	
	// Deck
	
	private Rectangle getDeckBounds() {
		
		// Right of the table over its upper half; the 1200 by 800 example gives (940, 120), 140 by
		// 270.
		Rectangle table = getTableBounds();
		int height = (int) (table.getHeight() / 2);
		
		int x = (int) (table.getX() + table.getWidth());
		int y = (int) table.getY();
		
		return new Rectangle(x, y, Constants.DECK_TRASH_WIDTH, height);
		
	}
	
	// Trash
	
	private Rectangle getTrashBounds() {
		
		// Directly below the deck with the same size, so it ends where the table ends.
		Rectangle deck = getDeckBounds();
		int x = (int) deck.getX();
		int y = (int) (deck.getY() + deck.getHeight());
		int height = (int) deck.getHeight();
		
		return new Rectangle(x, y, Constants.DECK_TRASH_WIDTH, height);
		
	}

	// Card Pile
	
	private void paintCardPile(Graphics2D g, List<Card> list, String name, Rectangle bounds, boolean faceUp, boolean over) {
		
		// Cards are centered in the bounds, then each earlier element is drawn one pixel up and
		// left, so list element 0 ends on top of the stack.
		int x = (int) (bounds.getX() + ((bounds.getWidth() - Constants.CARD_WIDTH) / 2));
		int y = (int) (bounds.getY() + ((bounds.getHeight() - Constants.CARD_HEIGHT) / 2));
		int tempX = x, tempY = y;
		for(int i = list.size() - 1; i >= 0; i--) {
			
			Card card = list.get(i);
			// The id from getImageId indexes Constants.CARDS.
			g.drawImage(Constants.CARDS[card.getImageId(faceUp)], tempX--, tempY--, null);
			
		}
		
		g.setFont(new Font("Trade Winds", Font.BOLD, 13));
		
		FontMetrics metrics = g.getFontMetrics();
		
		String text = name + ": " + list.size();
		int textX = (int) (bounds.getX() + ((bounds.getWidth() - metrics.stringWidth(text)) / 2));
		// Measured from the unshifted card position, so the label stays put as the pile grows.
		int textY = y + Constants.CARD_HEIGHT + 5 + metrics.getAscent();
		
		g.setColor(Color.WHITE);
		g.drawString(text, textX, textY);
		
		// Inset by one pixel so the white outline drawn in paint stays visible under the shading.
		if(over) {
			
			g.setColor(Constants.TABLE_OVER);
			g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 1, bounds.height - 1);
			
		}
		
	}

	// Hand
	
	private void paintHand(Graphics2D g, HandPosition position) {
		
		g.setFont(new Font("Trade Winds", Font.BOLD, 13));
		
		g.setColor(Color.WHITE);
		
		FontMetrics metrics = g.getFontMetrics();
		
		String playerName = getPlayerName(position);
		
		Rectangle bounds = getHandBounds(position);
		
		List<Card> hand = this.game.getMatch().getHand(playerName);
		
		boolean vert = position.isVertical();
		
		// On vertical sides the roles swap: y is taken across the band from x and width, and x
		// runs along it; the row is centered across the band.
		int y = (int) ((vert ? bounds.getX() : bounds.getY()) + (((vert ? bounds.getWidth() : bounds.getHeight()) - Constants.CARD_HEIGHT) / 2f));
		// Overlap steps down from 23 pixels until the row fits the band's length; 11 cards in a
		// 300-pixel band try 81 + 23 * 10 = 311, then 301, then 291 with 21, which fits.
		int space = 24;
		int limit;
		do {
			
			space--;
			limit = Constants.CARD_WIDTH + (space * (hand.size() - 1));
			
		} while(limit > (vert ? bounds.getHeight() : bounds.getWidth()));
		
		// Centers the row along the band; limit is the row's full length.
		int x = (int) ((vert ? bounds.getY() : bounds.getX()) + (((vert ? bounds.getHeight() : bounds.getWidth()) - limit) / 2f));
		
		int textW = metrics.stringWidth(playerName);
		int textH = metrics.getHeight();
		
		// Each side draws its name beside the row, then moves and rotates the graphics so the
		// cards can be drawn as one left-to-right row from the origin.
		if(position == HandPosition.SOUTH) {
			
			int textX = x + limit + 2;
			int textY = (int) (bounds.getY() + ((bounds.getHeight() - textH) / 2f));
			
			g.drawString(playerName, textX, textY + metrics.getAscent());
			
			g.translate(x, y);
			
		} else if(position == HandPosition.WEST) {
			
			int textX = (int) ((bounds.getWidth() - textW) / 2f);
			int textY = x + limit;
			
			g.drawString(playerName, textX, textY + metrics.getAscent());
			
			// West turns 90 degrees about the clip center; the later translations put the origin
			// at the row start in the turned frame.
			g.translate(this.clip.getCenterX(), this.clip.getCenterY());
			g.rotate(Math.toRadians(90));
			g.translate(-this.clip.getHeight() / 2f, this.clip.getWidth() / 2f);
			g.translate(x, -(y + Constants.CARD_HEIGHT));
			
		} else if(position == HandPosition.NORTH) {
			
			int textX = x - textW - 2;
			int textY = (int) ((bounds.getHeight() - textH) / 2f);
			
			g.drawString(playerName, textX, textY + metrics.getAscent());
			
			g.translate(this.clip.getCenterX(), this.clip.getCenterY());
			// North turns 180 degrees, with the origin at the far end of the row so the cards face
			// the other player.
			g.rotate(Math.toRadians(180));
			g.translate(this.clip.getWidth() / 2f, this.clip.getHeight() / 2f);
			
			g.translate(-(x + limit), -(y + Constants.CARD_HEIGHT));

			
		} else {
			
			int textX = (int) (bounds.getX() + ((bounds.getWidth() - textW) / 2f));
			int textY = x - 2;
			
			g.drawString(playerName, textX, textY);
			
			g.translate(this.clip.getCenterX(), this.clip.getCenterY());
			// East turns 270 degrees, offset back by the band height along the row.
			g.rotate(Math.toRadians(270));
			g.translate(this.clip.getHeight() / 2f, -(this.clip.getWidth() / 2f));
			
			g.translate(x - bounds.getHeight(), y);
			
		}
		
		for(int i = 0; i < hand.size(); i++) {
			
			Card card = hand.get(i);
			// Only the south hand is face up and gets overlays; the others show backs.
			boolean south = position == HandPosition.SOUTH;
			g.drawImage(Constants.CARDS[card.getImageId(south)], i * space, 0, null);
			
			// Overlays stack in order selected, hover, justify and not-justify, each a translucent
			// fill over the whole card.
			if(south && isSelected(card)) {
				
				g.setColor(Constants.TABLE_SELECTED);
				g.fillRect(i * space, 0, Constants.CARD_WIDTH, Constants.CARD_HEIGHT);
				
			}
			
			if(south && this.handCardIndexOver == i) {
				
				g.setColor(Constants.TABLE_OVER);
				g.fillRect(i * space, 0, Constants.CARD_WIDTH, Constants.CARD_HEIGHT);
				
			}
			
			// Compared by reference, so only the object the match returns as its justify card is
			// marked.
			boolean isJustifyCard = this.game.getMatch().getJustifyCard() == card;
			if(south && isJustifyCard) {
				
				g.setColor(Constants.TABLE_JUSTIFY);
				g.fillRect(i * space, 0, Constants.CARD_WIDTH, Constants.CARD_HEIGHT);
				
			}
			
			boolean isNotJustifyCard = this.game.getMatch().getNotJustifyCards().contains(card);
			if(south && isNotJustifyCard) {
				
				g.setColor(Constants.TABLE_NOT_JUSTIFY);
				g.fillRect(i * space, 0, Constants.CARD_WIDTH, Constants.CARD_HEIGHT);
				
			}
			
		}
		
		// Each branch undoes its own transform in reverse, translations then rotation, so later
		// painting on the same Graphics uses screen coordinates again.
		if(position == HandPosition.SOUTH) {
			
			g.translate(-x, -y);
			
		} else if(position == HandPosition.WEST) {
			
			g.translate(-x, y + Constants.CARD_HEIGHT);
			g.translate(this.clip.getHeight() / 2f, -(this.clip.getWidth() / 2f));
			g.rotate(Math.toRadians(270));
			g.translate(-this.clip.getCenterX(), -this.clip.getCenterY());
			
		} else if(position == HandPosition.NORTH) {
			
			g.translate(x + limit, y + Constants.CARD_HEIGHT);
			g.translate(-(this.clip.getWidth() / 2f),  -(this.clip.getHeight() / 2f));
			g.rotate(Math.toRadians(180));
			g.translate(-this.clip.getCenterX(), -this.clip.getCenterY());
			
		} else {
			
			g.translate(-(x - bounds.getHeight()), -y);
			g.translate(-(this.clip.getHeight() / 2f), this.clip.getWidth() / 2f);
			g.rotate(Math.toRadians(90));
			g.translate(-this.clip.getCenterX(), -this.clip.getCenterY());
			
		}
		
	}
	
	// My Hand
	
	private Rectangle getMyHandBounds() {
		
		return getHandBounds(HandPosition.SOUTH);
		
	}
	
	// Hand Bounds
	
	private Rectangle getHandBounds(HandPosition position) {
		
		Rectangle table = getTableBounds();
		Rectangle deck = getDeckBounds();
		Rectangle button = getScoreButtonBounds();
		
		int x;
		int y;
		int width;
		int height;
		
		// South spans table and pile column below the table, north the same width above it, west
		// is the full-height left strip, and east runs from the pile column to the right edge down
		// to 5 pixels above the score button; the 1200 by 800 example gives south (120, 660, 960,
		// 139) and east (1080, 0, 119, 744).
		if(position == HandPosition.SOUTH) {
			
			x = (int) table.getX();
			y = (int) (table.getY() + table.getHeight());
			width = (int) (table.getWidth() + deck.getWidth());
			height = Constants.MY_HAND_SIZE - 1;
			
		} else if(position == HandPosition.WEST) {
			
			x = 0;
			y = 0;
			width = (int) table.getX();
			height = (int) (this.clip.getHeight()) - 1;
			
		} else if(position == HandPosition.NORTH) {
			
			x = (int) table.getX();
			y = 0;
			width = (int) (table.getWidth() + deck.getWidth());
			height = Constants.HAND_SIZE;
			
		} else {
			
			x = (int) (deck.getX() + deck.getWidth());
			y = 0;
			width = (int) (this.clip.getWidth() - x - 1);
			height = (int) (button.getY() - 5 - 1);
			
		}
		
		return new Rectangle(x, y, width, height);
		
	}
	
	// Melds
	
	private void paintMelds(Graphics2D g, HandPosition position) {
		
		// South melds go in the lower half of the table and other sides in the upper half;
		// hovering empty space in the lower half shades it before the melds are drawn.
		Rectangle bounds = position == HandPosition.SOUTH ? getMyTableBounds() : getOpponentTableBounds();
		
		if(position == HandPosition.SOUTH && this.meldIndexOver == -1) {
			
			g.setColor(Constants.TABLE_OVER);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);			
			
		}
		
		List<Meld> melds = this.game.getMatch().getMelds(getPlayerName(position));
		
		// Starts at 20 after the first decrement and shrinks until the layout below fits.
		int space = 21;
		
		final int CANASTA_LABEL_HEIGHT = 25;
		
		// Calculates space so meld fits on one line
		
		int x;
		int y;
		
		// Simulated layout: a meld takes CARD_WIDTH plus space per extra card, melds sit one space
		// apart, and once x passes the width on the top row the next meld wraps to a bottom row
		// aligned with the band's bottom edge. The loop repeats only while that bottom row
		// overflows.
		do {
			
			x = 0;
			y = 0;
			
			space--;
			
			for(int i = 0; i < melds.size(); i++) {
				
				if(x > bounds.width && y == 0) {
					
					y = bounds.height - Constants.CARD_HEIGHT;
					x = 0;
					
				} else
					x += space;
				
				List<Card> meld = melds.get(i).getCards();
				
				x += ((meld.size() - 1) * space) + Constants.CARD_WIDTH;
				
			}
			
		} while(y > 0 && x > bounds.width);
		
		// Paints
		x = 0;
		y = 0;
		
		for(int i = 0; i < melds.size(); i++) {
			
			Meld meld = melds.get(i);
			
			List<Card> cards = meld.getCards();
			
			// If doesnt fit width, goes back to origin and bottom line
			
			int cardsSize = cards.size();
			// Calculates each meld's space
			if(x + ((cardsSize - 1) * space) + Constants.CARD_WIDTH > bounds.width) {
				
				y = bounds.height - Constants.CARD_HEIGHT;
				x = 0;
				
			}
			
			// After the cards x is start + n * space, and adding CARD_WIDTH puts the next start
			// one space past this meld's right edge: a 3-card meld at 0 with space 20 has cards at
			// 0, 20 and 40 and leaves x at 141.
			for(int j = 0; j < cards.size(); j++) {
				
				Card card = cards.get(j);
				// Meld cards are always drawn face up.
				g.drawImage(Constants.CARDS[card.getImageId(true)], bounds.x + x, bounds.y + y, null);
				
				x += space;
				
			} x += Constants.CARD_WIDTH;
			
			if(meld.isCanasta()) {
				
				String text;
				
				if(meld.isPureCanasta()) {
					
					g.setColor(Constants.PURE_CANASTA);
					text = "LIMPA";
					
				} else {
					
					g.setColor(Constants.DIRTY_CANASTA);
					text = "SUJA";
					
				}
				
				int labelW = Constants.CARD_WIDTH + space * (cards.size() - 1);
				
				// The label is worked back from x: in the example labelW = 81 + 40 = 121 and its
				// left edge is 141 - 20 - 121 = 0; it sits 40 pixels above the card bottom and is
				// 25 high.
				Rectangle label = new Rectangle(bounds.x + x - space - labelW, bounds.y + y + Constants.CARD_HEIGHT - 40, labelW, CANASTA_LABEL_HEIGHT);
				g.fill(label);
				
				g.setColor(Color.BLACK);
				g.setFont(new Font("Trade Winds", Font.BOLD, 13));
				
				FontMetrics metrics = g.getFontMetrics();
				int textX = label.x + (label.width - metrics.stringWidth(text)) / 2;
				int textY = label.y + (label.height - metrics.getHeight()) / 2 + metrics.getAscent();
				
				g.drawString(text, textX, textY);
				
			}
			
			if(position == HandPosition.SOUTH && this.meldIndexOver == i) {
				
				// Hover shading uses the same back-computation from x as the canasta label.
				int width = Constants.CARD_WIDTH + (space * (cards.size() - 1));
				
				g.setColor(Constants.TABLE_OVER);
				g.fillRect(bounds.x + x - space - width, bounds.y + y, width, Constants.CARD_HEIGHT);
				
			}
			
		}
		
	}
	
	// My Table
	
	private Rectangle getMyTableBounds() {
		
		// getTableBounds returns a new Rectangle each call, so resizing it here is local; the
		// example table becomes (121, 391), 818 by 268.
		Rectangle bounds = getTableBounds();
		
		bounds.setSize(bounds.width - 2, bounds.height / 2 - 2);
		bounds.setLocation(bounds.x + 1, bounds.y + bounds.height + 3);
		
		return bounds;
		
	}
	
	// Opponent Table
	
	private Rectangle getOpponentTableBounds() {
		
		Rectangle bounds = getTableBounds();
		
		bounds.setSize(bounds.width - 2, bounds.height / 2 - 2);
		// Upper half, (121, 121) in the example, with the same size as the lower half.
		bounds.setLocation(bounds.x + 1, bounds.y + 1);
		
		return bounds;
		
	}
	
	// Click
	
	private int getCardAtPoint(Point point) {
		
		// Repeats paintHand's south geometry so indexes match the drawn cards; a change to either
		// must be made in both.
		Rectangle bounds = getHandBounds(HandPosition.SOUTH);
		
		List<Card> hand = this.game.getMatch().getHand(this.myName);
		
		int y = (int) (bounds.getY() + ((bounds.getHeight() - Constants.CARD_HEIGHT) / 2f));
		int space = 24;
		int limit;
		do {
			
			space--;
			limit = Constants.CARD_WIDTH + (space * (hand.size() - 1));
			
		} while(limit > (bounds.getWidth()));
		
		int x = (int) (bounds.getX() + ((bounds.getWidth() - limit) / 2f));
		
		for(int i = 0; i < hand.size(); i++) {
			
			int x1 = x + (i * space);
			int y1 = y;
			// Each card but the last owns only its visible strip of space pixels, since the next
			// card covers the rest; the last owns its full width. With space 23 and a row starting
			// at 500, card 0 spans 500 to 523.
			int x2 = x1 + (i == hand.size() - 1 ? Constants.CARD_WIDTH : space);
			int y2 = y1 + Constants.CARD_HEIGHT;
			
			// Strict comparisons leave shared edges to neither card.
			if(point.x > x1 && point.x < x2 && point.y > y1 && point.y < y2)
				return i;
			
		}
		
		return -1;
		
	}
	
	private int getMeldAtPoint(Point point) {
		
		// Mirrors paintMelds for this client's melds in the lower half, including the same space
		// search and wrap test, so hits line up with the drawn melds.
		Rectangle bounds = getMyTableBounds();
		
		List<Meld> melds = this.game.getMatch().getMelds(this.myName);
		
		int space = 21;
		
		// Calculates space so meld fits on one line
		
		int x;
		int y;
		
		do {
			
			x = 0;
			y = 0;
			
			space--;
			
			for(int i = 0; i < melds.size(); i++) {
				
				if(x > bounds.width && y == 0) {
					
					y = bounds.height - Constants.CARD_HEIGHT;
					x = 0;
					
				} else
					x += space;
				
				List<Card> meld = melds.get(i).getCards();
				
				x += ((meld.size() - 1) * space) + Constants.CARD_WIDTH;
				
			}
			
		} while(y > 0 && x > bounds.width);
		
		// Check meld click
		x = 0;
		y = 0;
		
		for(int i = 0; i < melds.size(); i++) {
			
			Meld meld = melds.get(i);
			
			// If doesnt fit width, goes back to origin and bottom line
			
			int cardsSize = meld.size();
			// Calculates each meld's space
			if(x + ((cardsSize - 1) * space) + Constants.CARD_WIDTH > bounds.width) {
				
				y = bounds.height - Constants.CARD_HEIGHT;
				x = 0;
				
			}
			
			int x1 = bounds.x + x;
			int y1 = bounds.y + y;
			int x2 = x1 + (space * (cardsSize - 1)) + Constants.CARD_WIDTH;
			int y2 = y1 + Constants.CARD_HEIGHT;
			
			if(point.x > x1 && point.x < x2 && point.y > y1 && point.y < y2)
				return i;
			
			// Same advance as painting: n * space plus CARD_WIDTH.
			x += (cardsSize * space) + Constants.CARD_WIDTH;
			
		}
		
		// -1 means inside the lower half but on no meld and -2 outside it; mouseMoved, paint and
		// mouseClicked tell the two apart.
		if(bounds.contains(point))
			return -1;
		
		return -2;
		
	}
	
	// Constants
	
	private static class Constants {
		
		// Images
		
		private static final Image[] CARDS = loadCards();
		
		/**
		 * A card image goes to suit index * 13 + rank - 2 for ranks 2 to 14, so suit index 1 rank
		 * 14 lands at 25; its file name is the suit's lowercased first letter and a two-digit
		 * rank. Slots 52 and 53 hold two extra images.
		 */
		private static Image[] loadCards() {
			
			Image[] array = new Image[54];
			
			for(Card.Suit suit : Card.Suit.values())
				for(int number = 2; number <= 14; number++)
					array[suit.getIndex() * 13 + number - 2] = loadImage(Character.toLowerCase(suit.toString().charAt(0)) + (number < 10 ? "0" : "") + number);
			
			array[52] = loadImage("a");
			array[53] = loadImage("b");
			
			return array;
			
		}
		
		private static Image loadImage(String fileName) {
			
			// The name is relative, so Class.getResource looks under this class's package.
			return Toolkit.getDefaultToolkit().getImage(Panel.class.getResource("resources/" + fileName + ".png"));
			
		}
		
		// Colors
		
		private static final Color BACKGROUND_COLOR = new Color(34, 139, 34);
		
		/**
		 * Alpha below 255 makes these overlays translucent so the cards show through.
		 */
		private static final Color TURN_COLOR = new Color(Color.YELLOW.getRed(), Color.YELLOW.getGreen(), Color.YELLOW.getBlue(), 100);
		
		private static final Color PURE_CANASTA = new Color(Color.YELLOW.getRed(), Color.YELLOW.getGreen(), Color.YELLOW.getBlue(), 160);
		
		private static final Color DIRTY_CANASTA = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 160);
		
		private static final Color TABLE_OVER = new Color(Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue(), 50);
		
		private static final Color TABLE_SELECTED = new Color(Color.YELLOW.getRed(), Color.YELLOW.getGreen(), Color.YELLOW.getBlue(), 150);
		
		private static final Color TABLE_JUSTIFY = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 150);
		
		private static final Color TABLE_NOT_JUSTIFY = new Color(Color.GRAY.getRed(), Color.GRAY.getGreen(), Color.GRAY.getBlue(), 150);
		
		private static final Color SCORE_BACKGROUND = Color.YELLOW;
		
		// Dimension
		
		private static final int LARGE_BUTTON_WIDTH = 250;
		
		private static final int LARGE_BUTTON_HEIGHT = 30;
		
		private static final int LARGE_BUTTON_FONT_SIZE = 16;
		
		private static final int SMALL_BUTTON_WIDTH = 110;
		
		private static final int SMALL_BUTTON_HEIGHT = 20;

		private static final int SMALL_BUTTON_FONT_SIZE = 12;
		
		/**
		 * Width of the side bands and height of the north band; the south band is MY_HAND_SIZE
		 * high.
		 */
		private static final int HAND_SIZE = 120; 
		
		private static final int MY_HAND_SIZE = 140;
		
		private static final int DECK_TRASH_WIDTH = 140;
		
		/**
		 * Layout math uses these as the drawn card size.
		 */
		private static final int CARD_WIDTH = 81;
		
		private static final int CARD_HEIGHT = 114;
		
		private static final int SCORE_WIDTH = 400;
		
		private static final int SCORE_TITLE_WIDTH = 150;
		
		private static final int SCORE_TITLE_HEIGHT = 35;
		
	}
	
	// Network Callbacks
	
	public void setMyName(String name) {
		
		// Must be set before gameStarted, since the Game is built with this name.
		this.myName = name;
		
	}
	
	public void gameStarted(int pos, Map<Integer, String> opponents) {
		
		synchronized (MUTEX) {
			
			// Seat 1 acts as host: it picks the seed, builds the game, goes straight to PLAYING
			// and sends StartGame so the others, waiting in GAME, build theirs from the same seed
			// in onPlay.
			this.state = PanelState.GAME;
			this.myPos = pos;
			this.opponents = opponents;
			
			if(pos == 1) {
				
				long seed = new Random().nextLong();
				
				this.game = new Game(seed, this.dalmemex, pos, this.myName, opponents);
				this.game.newMatch();
				
				// The selection list is renewed for every game.
				this.selecteds = new Vector<Card>();
				
				this.state = PanelState.PLAYING;
				
				this.dalmemex.play(new StartGame(seed));
				
			}
			
			repaint();
			
		}
		
	}
	
	public void onPlay(Play play) {
		
		synchronized (MUTEX) {
			
			// Repeats what the host did in gameStarted, using the received seed and the seat and
			// opponents stored there.
			if(play instanceof StartGame) {
				
				StartGame startGame = (StartGame) play;
				
				this.game = new Game(startGame.getSeed(), this.dalmemex, myPos, this.myName, this.opponents);
				this.game.newMatch();
				
				this.selecteds = new Vector<Card>();
				
				this.state = PanelState.PLAYING;
				
			} else {
				
				// The match is saved before the play; a different object afterwards means the play
				// closed a match and a new one began.
				Match match = this.game.getMatch();
				this.game.onPlay(play);
				
				// A new match deals new cards, so a selection made in the one before is dropped.
				if(this.game.getMatch() != match)
					unselectAllCards();
				
			}
			
			repaint();
			
		}
		
	}
	
	// Players
	
	private String getPlayerName(HandPosition position) {
		
		// Returns an empty name until gameStarted has set both seat and opponents.
		if(this.myPos == 0 || this.opponents == null)
			return "";
		
		if(position == HandPosition.SOUTH)
			return this.myName;
		
		// Rotates the seats until this client's leads, so index k holds the seat k turns later;
		// seat 3 gives 3, 4, 1, 2, so WEST is 4, NORTH 1 and EAST 2.
		List<Integer> turns = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4));
		
		while(turns.get(0) != this.myPos)
			turns.add(turns.remove(0));
		
		int index = -1;
		// Finds the position's declaration index; SOUTH has already returned above.
		for(int i = 0; i < HandPosition.values().length; i++) {
			
			boolean isPlayerPosition = HandPosition.values()[i] == position;
			if(isPlayerPosition)
				index = i;
			
		}
		
		return this.opponents.get(turns.get(index));
		
	}
	
	public void onEndGameError() {
		
		synchronized (MUTEX) {
			
			// Leaves the game for the lobby and closes the score.
			this.state = PanelState.CONNECTED;
			hideScore();
			repaint();
			
		}
		
	}
	
	public void onConnectionLost() {
		
		synchronized (MUTEX) {
			
			// Back to the start screen, with the score closed.
			this.state = PanelState.IDLE;
			hideScore();
			repaint();
			
		}
		
	}
	
	// Score
	
	private void paintScore(Graphics2D g, FontMetrics mTitle, FontMetrics m) {
		
		// The box grows with the first team's match count: ascent times twice the matches, plus
		// one line height and 150; it is centered in the clip at 400 wide.
		int height = m.getAscent() * (this.game.getScore(this.game.getTeams().get(0)).matchesSize() * 2) + m.getHeight() + 150;
		
		int x = (this.clip.width - Constants.SCORE_WIDTH) / 2;
		int y = (this.clip.height - height) / 2;
		
		Rectangle rect = new Rectangle(x, y, Constants.SCORE_WIDTH, height);
		
		RoundRectangle2D roundRect = new RoundRectangle2D.Float(rect.x, rect.y, rect.width, rect.height, 30, 30);
		g.setColor(Constants.SCORE_BACKGROUND);
		g.fill(roundRect);
		g.setColor(Color.BLACK);
		g.draw(roundRect);
		
		x = (this.clip.width - Constants.SCORE_TITLE_WIDTH) / 2;
		// The title tab is centered on the box's top edge by moving up half its height.
		y -= Constants.SCORE_TITLE_HEIGHT / 2;
		
		Rectangle rectTitle = new Rectangle(x, y, Constants.SCORE_TITLE_WIDTH, Constants.SCORE_TITLE_HEIGHT);
		
		RoundRectangle2D roundRectTitle = new RoundRectangle2D.Float(rectTitle.x, rectTitle.y, rectTitle.width, rectTitle.height, 10, 10);
		g.setColor(Constants.SCORE_BACKGROUND);
		g.fill(roundRectTitle);
		g.setColor(Color.BLACK);
		g.draw(roundRectTitle);
		
		String text = "PONTUA\u00c7\u00c3O";
		int textW = mTitle.stringWidth(text);
		int textX = rect.x + ((rect.width - textW) / 2);
		// The title baseline is half an ascent below the box top, inside the tab.
		int textY = rect.y + (mTitle.getAscent() / 2);
		
		g.setFont(mTitle.getFont());
		g.drawString(text, textX, textY);
		
		g.setFont(m.getFont());
		
		int totalY = -1;
		
		// One row per match starting 110 pixels below the box top; totalY ends 50 pixels under the
		// last row and stays -1 with no matches.
		for(int j = 0; j < this.game.getScore(this.game.getTeams().get(0)).matchesSize(); j++) {
			
			String match = "Partida " + (j + 1);
			int matchW = m.stringWidth(match);
			int matchX = rect.x + ((rect.width - matchW) / 2);
			int matchY = rect.y + 110 + m.getAscent() + (m.getHeight() * j);
			
			totalY = matchY + 50;
			
			g.drawString(match, matchX, matchY);
			
		}
		
		text = "TOTAL";
		int totalX = rect.x + ((rect.width - mTitle.stringWidth(text)) / 2);
		g.setFont(mTitle.getFont());
		g.drawString(text, totalX, totalY);
		
		g.setFont(m.getFont());
		
		for(int i = 0; i < this.game.getTeams().size(); i++) {
			
			Team team = this.game.getTeams().get(i);
			
			for(int j = 0; j < team.getPlayers().size(); j++) {
				
				String name = team.getPlayers().get(j).getName();
				int nameW = m.stringWidth(name);
				// Each team gets one half of the box, team i centered in half i; names list from
				// 40 pixels down and match points line up with the match rows.
				int nameX = rect.x + (((rect.width / 2) - nameW) / 2) + (rect.width / 2) * i;
				int nameY = rect.y + 40 + m.getAscent() + (m.getHeight() * j);
				
				g.drawString(name, nameX, nameY);
				
			}
			
			TeamScore score = this.game.getScore(team);
			
			for(int j = 0; j < score.matchesSize(); j++) {
				
				String points = String.valueOf(score.getMatchScore(j));
				int pointsW = m.stringWidth(points);
				int pointsX = rect.x + (((rect.width / 2) - pointsW) / 2) + (rect.width / 2) * i;
				int pointsY = rect.y + 110 + m.getAscent() + (m.getHeight() * j);
				
				g.drawString(points, pointsX, pointsY);
				
			}
			
			// The game total is drawn in the title font on the TOTAL line.
			text = String.valueOf(score.getGameScore());
			totalX = rect.x + (((rect.width / 2) - mTitle.stringWidth(text)) / 2) + (rect.width / 2) * i;
			g.setFont(mTitle.getFont());
			g.drawString(text, totalX, totalY);
			
			g.setFont(m.getFont());
			
		}
		
	}
	
	private boolean isScoreVisible() {
		
		return this.showScore;
		
	}
	
	private void showScore() {
		
		this.showScore = true;
		
	}
	
	private void hideScore() {
		
		this.showScore = false;
		
	}
	
	// Selected
	
	private void selectCard(Card card) {
		
		// No duplicate check; the click handler calls this only for cards not yet selected.
		this.selecteds.add(card);
		
	}
	
	private void unselectCard(Card card) {
		
		// Vector.remove drops the first element equal to the card.
		this.selecteds.remove(card);
		
	}
	
	private void unselectAllCards() {
		
		this.selecteds.clear();
		
	}
	
	private boolean isSelected(Card card) {
		
		return this.selecteds.contains(card);
		
	}
	
}
