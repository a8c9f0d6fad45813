-- Database of the music-catalogue web service, as the program's SQL uses it.

CREATE EXTENSION IF NOT EXISTS unaccent;

-- unaccent() declared immutable, for the upper-case unaccented text the searches compare
CREATE OR REPLACE FUNCTION unaccentFull(text) RETURNS text AS $$ SELECT public.unaccent($1) $$ LANGUAGE sql IMMUTABLE;

-- users, the clients web (catalogues) and the catalogues open to each user
CREATE TABLE clients_web (code serial PRIMARY KEY, prefix varchar(20), nom varchar(100), clt_base varchar(50), logo varchar(255));
CREATE TABLE inum_users (code serial PRIMARY KEY, login varchar(100), pwd varchar(100), nom varchar(100), prenom varchar(100),
	tel varchar(50), mail varchar(255), skype varchar(100), code_pays int DEFAULT 0, type_user int DEFAULT 5, code_secteur int DEFAULT 0,
	societe varchar(255), societe_adr varchar(255), societe_func varchar(255), limit_droit int DEFAULT 0, mailing int DEFAULT 0,
	active int DEFAULT 0, def_client_web int, creation_date timestamp DEFAULT now());
CREATE TABLE inum_users_clt (code_user int, code_clt_web int);
CREATE TABLE downloads (code serial PRIMARY KEY, code_user int, code_clt_web int, path varchar(255), date_download timestamp DEFAULT now());

CREATE SCHEMA db_imsl;
CREATE TABLE db_imsl.parametres (libelle varchar(100), valeur varchar(255));
CREATE VIEW parametres AS SELECT libelle, valeur FROM db_imsl.parametres;

-- thesaurus: words in two languages (1 French, 2 English), pere = parent word (0 = root); synonyms as 'word|syn1,syn2'
CREATE TABLE thesaurus (code serial PRIMARY KEY, lib_1 varchar(255), lib_2 varchar(255), pere int DEFAULT 0, niveau int DEFAULT 0, positem int DEFAULT 0);
CREATE TABLE thesaurus_syns (lib_1 text, lib_2 text);

-- albums, songs, people and their roles on the songs
CREATE TABLE db_imsl.nst_albs (code serial PRIMARY KEY, code_clt int, refs varchar(50), name varchar(255), description text,
	ean13 varchar(20), pochette varchar(255));
CREATE TABLE db_imsl.nst_songs (code bigserial PRIMARY KEY, code_alb int, code_clt int, title varchar(255), alt_title varchar(255),
	track int DEFAULT 0, duree int DEFAULT 0, isrc varchar(20) DEFAULT '', iswc varchar(20) DEFAULT '', path varchar(255) DEFAULT '',
	path_wav varchar(255) DEFAULT '', code_oeuvre varchar(50) DEFAULT '', label varchar(255) DEFAULT '', comments text DEFAULT '',
	rmq varchar(255), sacem_title varchar(255), scpp_title varchar(255), date_1fixation varchar(20), date_1sortie varchar(20),
	num_cd int DEFAULT 1, indexation text DEFAULT '');
CREATE TABLE db_imsl.nst_people (code serial PRIMARY KEY, nom varchar(255), prenom varchar(255) DEFAULT '', aka_nom varchar(255) DEFAULT '',
	aka_prenom varchar(255) DEFAULT '');
CREATE TABLE db_imsl.nst_ind_sp (code serial PRIMARY KEY, code_song bigint, code_people int, code_role int);
CREATE TABLE db_imsl.nst_songs_soc_depot (code_song bigint, depot_value varchar(255));

-- the song index: the thesaurus words of each song
CREATE TABLE db_imsl.nst_songs_thez (code_song bigint, code_thez int);

-- per song: its writers (vs.composers) and its label upper-case unaccented (vs.label); its index words (c.all_index)
CREATE VIEW db_imsl.nst_vue_songs AS SELECT s.code AS code_song,
	(SELECT string_agg(trim(concat(p.nom, ' ', p.prenom)), ' / ' ORDER BY p.nom) FROM db_imsl.nst_ind_sp sp
		JOIN db_imsl.nst_people p ON p.code = sp.code_people WHERE sp.code_song = s.code AND sp.code_role IN (1, 2, 3, 4, 15)) AS composers,
	trim(upper(unaccentFull(s.label))) AS label
	FROM db_imsl.nst_songs s;
CREATE VIEW db_imsl.nst_vue_index AS SELECT st.code_song, string_agg(t.lib_2, ', ' ORDER BY t.lib_2) AS all_index
	FROM db_imsl.nst_songs_thez st JOIN thesaurus t ON t.code = st.code_thez GROUP BY st.code_song;

-- playlists (code_request: the request a playlist belongs to), their songs, requests between users (state bits: 1 seen by
-- the sender, 2 seen by the recipient, 4 deleted)
CREATE TABLE db_imsl.playlists (code serial PRIMARY KEY, code_user int, code_clt int DEFAULT 0, name varchar(255), client_dest varchar(100) DEFAULT '',
	comments varchar(255) DEFAULT '', date_online timestamp, code_request int DEFAULT 0, state int DEFAULT 0);
CREATE TABLE db_imsl.playlists_songs (code serial PRIMARY KEY, code_song bigint, code_song_schema_clt bigint, state int DEFAULT 0,
	comments varchar(255) DEFAULT '', code_playlist int, ordre int);
CREATE TABLE db_imsl.playlists_requests (code serial PRIMARY KEY, lib varchar(255), code_user_from int, code_user_to int,
	comments varchar(255) DEFAULT '', state int DEFAULT 0, date_request timestamp DEFAULT now());

-- the shared catalogue the copyright search reads: songs with their titles and rights holders upper-case unaccented
CREATE SCHEMA db_global;
CREATE VIEW db_global.nst_songs AS SELECT * FROM db_imsl.nst_songs;
CREATE VIEW db_global.nst_albs AS SELECT * FROM db_imsl.nst_albs;
CREATE VIEW db_global.nst_ind_sp AS SELECT * FROM db_imsl.nst_ind_sp;
CREATE VIEW db_global.nst_people AS SELECT * FROM db_imsl.nst_people;
CREATE VIEW db_global.nst_vue_ansi_title_people AS SELECT s.code AS code_song,
	trim(upper(unaccentFull(s.title))) AS title, trim(upper(unaccentFull(coalesce(s.alt_title, '')))) AS alt_title,
	(SELECT trim(upper(unaccentFull(string_agg(concat(p.nom, ' ', p.prenom), ' / ')))) FROM db_imsl.nst_ind_sp sp
		JOIN db_imsl.nst_people p ON p.code = sp.code_people WHERE sp.code_song = s.code AND sp.code_role IN (1, 2, 15)) AS composers,
	(SELECT trim(upper(unaccentFull(string_agg(concat(p.nom, ' ', p.prenom), ' / ')))) FROM db_imsl.nst_ind_sp sp
		JOIN db_imsl.nst_people p ON p.code = sp.code_people WHERE sp.code_song = s.code AND sp.code_role IN (3, 4, 15)) AS authors,
	(SELECT trim(upper(unaccentFull(string_agg(concat(p.nom, ' ', p.prenom), ' / ')))) FROM db_imsl.nst_ind_sp sp
		JOIN db_imsl.nst_people p ON p.code = sp.code_people WHERE sp.code_song = s.code AND sp.code_role IN (6, 13)) AS performers,
	(SELECT trim(upper(unaccentFull(string_agg(concat(p.nom, ' ', p.prenom), ' / ')))) FROM db_imsl.nst_ind_sp sp
		JOIN db_imsl.nst_people p ON p.code = sp.code_people WHERE sp.code_song = s.code AND sp.code_role IN (10, 11, 12)) AS publishers
	FROM db_imsl.nst_songs s;
