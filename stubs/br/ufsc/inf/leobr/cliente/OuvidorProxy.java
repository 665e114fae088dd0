// Stand-in for the NetGames client library (not the real library): what Proxy tells its
// listeners, on its own reader thread.
package br.ufsc.inf.leobr.cliente;

public interface OuvidorProxy
{
	void iniciarNovaPartida(Integer pos);
	
	void finalizarPartidaComErro(String message);
	
	void receberMensagem(String msg);
	
	void receberJogada(Jogada jogada);
	
	void tratarConexaoPerdida();
	
	void tratarPartidaNaoIniciada(String message);
}
