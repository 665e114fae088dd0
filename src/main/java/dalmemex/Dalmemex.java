/*
 * Main window of the card game client: it registers a bundled font, opens a maximized frame with a
 * minimum size of 800 by 600, and wires a Network object and a drawing Panel together. Outgoing
 * actions (connect, disconnect, requestStartGame, play) are forwarded to the Network. The
 * callbacks gameStarted, onPlay, onEndGameError and onConnectionLost are forwarded to the Panel.
 * Both fields are assigned before setVisible shows the frame.
 */
package dalmemex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import dalmemex.graphics.Panel;
import dalmemex.network.Network;
import dalmemex.network.Play;

public class Dalmemex extends JFrame
{
	private static final long serialVersionUID = 8714648066315885418L;
	
	private Network network;
	private Panel panel;
	
	public Dalmemex()
	{
		super("Dalmemex");
		
		// If the font cannot be loaded, the error is only logged and the window still opens with
		// the default fonts.
		// The path is resolved relative to the Panel class's package, not this one.
		try (InputStream font = Panel.class.getResource("resources/TradeWinds-Regular.ttf").openStream())
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, font));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setMinimumSize(new Dimension(800, 600));
		setExtendedState(MAXIMIZED_BOTH);
		setLocation(0, 0);
		
		network = new Network(this);
		panel = new Panel(this);
		add(panel);
		setVisible(true);
	}
	
	public static void main(String[] args)
	{
		new Dalmemex();
	}
	
	/**
	 * Returns false when the name dialog is cancelled (null), the name is empty, or the network
	 * connect fails. The panel receives the name only after a successful connect.
	 */
	public boolean connect()
	{
		String name = JOptionPane.showInputDialog(this, "Digite seu nome:");
		if (name != null && !name.isEmpty())
		{
			boolean connected = network.connect(name); 
			if (connected)
			{
				panel.setMyName(name);
				
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public boolean disconnect()
	{
		return network.disconnect();
	}
	
	public boolean requestStartGame()
	{
		return network.requestStartGame();
	}
	
	public void gameStarted(int pos, Map<Integer, String> opponents)
	{
		panel.gameStarted(pos, opponents);
	}
	
	/**
	 * A false result from the network is shown to the user as an error dialog before false is
	 * returned.
	 */
	public boolean play(Play play)
	{
		boolean playOk = network.play(play);
		
		if (!playOk)
		{
			JOptionPane.showMessageDialog(this, "Você não está em um jogo.", "Erro", JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public void onPlay(Play play)
	{
		panel.onPlay(play);
	}
	
	public void onEndGameError()
	{
		panel.onEndGameError();
	}
	
	public void onConnectionLost()
	{
		panel.onConnectionLost();
	}
}
