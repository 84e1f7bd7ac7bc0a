package evbevan.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.ComparisonFailure;

import org.jsoup.nodes.Element;

/**
 * One meal (lunch or dinner) of one day: a main dish, a vegetarian dish and its ingredient list.
 */
public class RUMenu {
    private final String[] ingredients;
    private String carnivorous, vegan;

    /**
     * Constrói um objeto-menu passando as strings que constituem o prato principal, o prato vegetariano e
     * uma lista de ingredientes.
     * @param carnivorous String que contem o nome do prato principal.
     * @param vegan String que contem o nome do prato vegetariano.
     * @param ingredients lista de string que contem os ingredientes da refeição em questão.
     */
    public RUMenu(String carnivorous, String vegan, String[] ingredients){
        this.carnivorous = carnivorous;
        this.vegan = vegan;
        this.ingredients = ingredients;
    }

    /**
     * Removes only the first run of two or more dashes, then trims. For example "-- Arroz" becomes
     * "Arroz", while "Arroz -- Feijão" becomes "Arroz  Feijão" with a double space. An empty
     * string is returned unchanged.
     */
    private String fastPolish(String s){
        if(!s.isEmpty() && s.length() > 0)
            return s.replaceFirst("(-){2,}", "").trim();
        else
            return s;
    }

    /**
     * Iterates over a copy so that removing from lst cannot break the loop. remove(Object) drops
     * one equal element per pass, so duplicate blank entries are all removed.
     */
    private void removeEmptyIngs(List<String> lst){
        List<String> tmp = new ArrayList<String>(lst);

        for(String ing : tmp){
            if(ing.trim().length() == 0)
                lst.remove(ing);
        }
    }

    /**
     * Constrói um objeto-menu a partir de um elemento da tag 'table' do cardápio do Restaurante Universitário da UFPA.
     * 
     * @param e Elemento do JSoup que contem uma linha da tabela do cardápio.  
     */
    public RUMenu(Element e){
        // o bloco abaixo extrai o nome do prato principal e do prato vegetariano:
        String tmp = e.getElementsByTag("p").toString();
        // Matches text between '>' and '<'. Inside the class, ")-:" is a range, so digits and
        // "*+,-./" also match. Tags and whitespace-only gaps are not captured.
        Pattern padrao = Pattern.compile(Configuration.PATTERN);
        Matcher m = padrao.matcher(tmp);
        List<String> find = new ArrayList<String>();
        
        // The +1 and -1 drop the surrounding '>' and '<'.
        while(m.find())
            find.add(tmp.substring(m.start(0)+1, m.end(0)-1));
        
        if(find.size() == 2){ // se na tag '<p></p>' da página estiver os dois pratos (principal e vegetariano), então:
            carnivorous = cleanBeginAndEnd(find.get(0)); // remove " :. " do inicio e do fim.
            vegan = cleanVegan(find.get(1));
        }
        else{
            // The fragments are joined with spaces so a keyword split across tags can still be
            // found. The trailing space is removed later by fastPolish.
            String bestEffort = "";
            for(int i = 0; i < find.size(); i++)
                bestEffort += find.get(i).trim() + " ";
            
            // Calcula uma estimativa de nome para o prato principal e o vegetariano:
            carnivorous = bestEffortForCarnivorous(bestEffort);
            vegan = bestEffortForVegan(bestEffort);
        }
        
        // Remover algumas inconcistências que acontecem com dashes ('-'):
        carnivorous = fastPolish(carnivorous);
        vegan = fastPolish(vegan);
        
        // O bloco abaixo extrai todos os ingredientes da refeição:
        tmp = e.getElementsByTag("li").toString();
        m = padrao.matcher(tmp);
        // The pattern and list are reused. Clearing first keeps dish names out of the ingredients.
        find.clear();
        
        while(m.find())
            find.add(tmp.substring(m.start(0)+1, m.end(0)-1));
        
        // Listas vazias não são contempladas como ingredientes.
        removeEmptyIngs(find);
        
        ingredients = new String[find.size()]; // cria um array no tamanho do obtido na pesquisa regular.
        
        for(int i = 0; i < find.size(); i++)
            ingredients[i] = cleanBeginAndEnd(find.get(i)); // remove " :. " do inicio e do fim.
    }
    
    public String getCarnivorous(){
        return carnivorous;
    }

    public String getVegan(){
        return vegan;
    }

    public String[] getIngredients(){
        return ingredients;
    }
    
    /**
     * After trimming, strips at most one of ':' ';' '.' ',' from each end. " :Arroz. " becomes
     * "Arroz", but ": Arroz" becomes " Arroz", because no second trim follows.
     */
    private String cleanBeginAndEnd(String s){
        if(s.length() == 0)
            return s;

        s = s.trim();

        if(s.length() == 0)
            return s;

        char c = s.charAt(0);

        if(c == ':' | c == ';' | c == '.' | c == ',')
            s = s.substring(1, s.length());

        if(s.length() == 0)
            return s;

        c = s.charAt(s.length() - 1);

        if(c == ':' | c == ';' | c == '.' | c == ',')
            return s.substring(0, s.length() - 1);

        return s;
    }
    
    /**
     * "Vegano: Soja" has exactly one ':' and yields "Soja". With more colons or none, it takes the
     * text after the first "vegano" in any case, or else the input unchanged.
     */
    private String cleanVegan(String vegan){
        // tentativa 1:
        String[] tmp = vegan.split(":");
        if(tmp.length == 2)
            return cleanBeginAndEnd(tmp[1]);
        
        // tentativa 2:
        int pos = vegan.toLowerCase().indexOf("vegano");
        if(pos != -1)
            return cleanBeginAndEnd(vegan.substring(pos + "vegano".length()));
        
        // tentativa 3:
        return vegan;
    }
    
    /**
     * Takes the text before the first "vegano", else before "vegetariano". With neither keyword,
     * the whole text is the main dish.
     */
    private String bestEffortForCarnivorous(String s){
        int pos;
        String tmp = s.toLowerCase();
        
        // Caso 1:
        if((pos = tmp.indexOf("vegano")) != -1)
            return cleanBeginAndEnd(s.substring(0, pos));
        
        // Caso 2:
        if((pos = tmp.indexOf("vegetariano")) != -1)
            return cleanBeginAndEnd(s.substring(0, pos));
        
        // Caso 3:
        return s;
    }

    /**
     * Without either keyword, the vegan dish is empty while bestEffortForCarnivorous keeps all the
     * text.
     */
    private String bestEffortForVegan(String s){
        int pos;
        String tmp = s.toLowerCase();
        
        // Caso 1:
        if((pos = tmp.indexOf("vegano")) != -1)
            return cleanBeginAndEnd(s.substring(pos + "vegano".length()));
        
        // Caso 2:
        if((pos = tmp.indexOf("vegetariano")) != -1)
            return cleanBeginAndEnd(s.substring(pos + "vegetariano".length()));
        
        // Caso 3:
        return "";
    }
    
    @Override
    public String toString(){
        String menu = "";
        menu += "Prato Principal: " + getCarnivorous() + "\n";
        menu += "Prato Vegetariano: " + getVegan() + "\n";
        
        if(ingredients != null)
            for(String ing : ingredients)
                menu += ing + "\n";
        
        return menu;
    }

    /**
     * Only the other menu's dish names are trimmed. Only this menu's ingredient count is walked,
     * so extra ingredients in otherMenu are not compared, and fewer ones make the menus differ.
     */
    public boolean isEqualTo(RUMenu otherMenu) throws NullPointerException, ComparisonFailure{
        if(carnivorous.equals(otherMenu.getCarnivorous().trim()) &&
                vegan.equals(otherMenu.getVegan().trim())){
            for(int i = 0; i < ingredients.length; i++)
                if(i >= otherMenu.getIngredients().length || !ingredients[i].equals(otherMenu.getIngredients()[i]))
                    return false;
            return true;
        }
        return false;
    }
}
