package com.lansazo.neoxfarma.Beans.Model;

import java.util.Date;

/**
 * A purchase of the client's accumulated data ("compres").
 */
public class Compra {
    public String id;
    public String valor;
    public Date data;

    public Date getData() {
        return data;
    }

    public String getValor() {
        return valor + "\u20ac";
    }
}
