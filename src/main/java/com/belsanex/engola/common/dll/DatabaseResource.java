package com.belsanex.engola.common.dll;

/**
 * Conexão da base de dados
 */
public class DatabaseResource extends Dao{

    /**
     * Construtor
     * @param tableClass classe da tabela
     */

    public DatabaseResource(Class tableClass) {
        // Raw Dao: results are untyped; tableClass alone picks the table and columns.
        super(tableClass);
    }
}
