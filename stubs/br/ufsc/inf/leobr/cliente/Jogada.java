// Stand-in for the NetGames client library (not the real library): a move sent between players.
package br.ufsc.inf.leobr.cliente;

import java.io.Serializable;

public interface Jogada extends Serializable
{
}
