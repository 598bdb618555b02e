/*
 * Mutable bean with public fields plus getters and setters; only getValor and toString add
 * behaviour beyond plain field access.
 */
package com.lansazo.neoxfarma.Beans.Model;

import java.util.Date;

public class Xec {

    public String id;
    public String codi;
    public String valor;
    public String tipus;
    public Date data;
    public Date data_cobrat;
    public Boolean cobrat;

    public Xec() {

    }

    public Boolean getCobrat() {
        return cobrat;
    }

    public String getCodi() {
        return codi;
    }

    public Date getData() {
        return data;
    }

    public Date getData_cobrat() {
        return data_cobrat;
    }

    public String getId() {
        return id;
    }

    public String getTipus() {
        return tipus;
    }

    /**
     * Appends the euro sign to the stored text, so "12.50" reads as "12.50€", and a null valor
     * gives "null€". setValor stores the raw text, so the sign is never doubled.
     */
    public String getValor() {
        return valor + "\u20ac";
    }

    public void setCobrat(Boolean cobrat) {
        this.cobrat = cobrat;
    }

    public void setCodi(String codi) {
        this.codi = codi;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public void setData_cobrat(Date data_cobrat) {
        this.data_cobrat = data_cobrat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTipus(String tipus) {
        this.tipus = tipus;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        // Dates print only when non-null, data_cobrat before data, using Date.toString; id, codi,
        // valor and tipus always print, as "null" when unset. valor here is the raw field, without
        // the euro sign.
        String info = "Xec:\n\tid: "+id+", codi: "+codi;

        if (data_cobrat != null) {
            info += ", data cobrat: "+data_cobrat.toString();
        }

        if (data != null) {
            info += ", data creat: "+data.toString();
        }

        info += ", valor: "+valor+", tipus: "+tipus;

        return info;
    }

}
